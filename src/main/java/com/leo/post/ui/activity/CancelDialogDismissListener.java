package com.leo.post.ui.activity;

import android.content.DialogInterface;

import com.leo.post.ui.dialog.ConfirmDialog2;

final class CancelDialogDismissListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	final ConfirmDialog2 dialog;
	
	CancelDialogDismissListener(SettingsActivity activity, ConfirmDialog2 dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	/**
	 * Dismisses the stored ConfirmDialog2, not the interface passed in. Both arguments are
	 * ignored.
	 */
	@Override
	public final void onClick(DialogInterface which, int position)
	{
		dialog.dismiss();
	}
}

package com.leo.post.ui.activity;

import android.content.DialogInterface;

import com.leo.post.ui.dialog.CallbackConfirmDialog;

final class CancelDialogDismissListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	final CallbackConfirmDialog dialog;
	
	CancelDialogDismissListener(SettingsActivity activity, CallbackConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	/**
	 * Dismisses the stored CallbackConfirmDialog, not the interface passed in. Both arguments are
	 * ignored.
	 */
	@Override
	public final void onClick(DialogInterface which, int position)
	{
		dialog.dismiss();
	}
}

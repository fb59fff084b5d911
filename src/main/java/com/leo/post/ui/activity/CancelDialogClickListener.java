/*
 * Dialog button handler for PhotoStudioActivity that dismisses the dialog and records analytics
 * event z0503. Unlike ExitDialogClickListener, it leaves the activity open.
 */
package com.leo.post.ui.activity;

import android.content.DialogInterface;

import com.leo.post.app.Analytics;

final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
	final PhotoStudioActivity activity;
	
	CancelDialogClickListener(PhotoStudioActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog , int which)
	{
		dialog.dismiss();
		Analytics.recordSimpleEvent("z0503");
	}
}

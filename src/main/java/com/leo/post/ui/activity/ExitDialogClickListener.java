/*
 * Dialog handler that dismisses the dialog, records analytics event z0504 and then finishes
 * PhotoStudioActivity, which closes the studio screen.
 */
package com.leo.post.ui.activity;

import android.content.DialogInterface;

import com.leo.post.app.Analytics;

final class ExitDialogClickListener implements DialogInterface.OnClickListener
{
	final PhotoStudioActivity activity;
	
	ExitDialogClickListener(PhotoStudioActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog , int which)
	{
		dialog.dismiss();
		Analytics.recordSimpleEvent("z0504");
		activity.finish();
	}
}

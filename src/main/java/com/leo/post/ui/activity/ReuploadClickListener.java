/*
 * Dialog handler that retries an upload. It dismisses the dialog and shows the loading view, then
 * runs ReuploadRunnable on a new thread if a user is logged in, or opens login otherwise.
 */
package com.leo.post.ui.activity;

import android.content.DialogInterface;
import android.view.View;

import com.leo.post.util.UserManager;

final class ReuploadClickListener implements DialogInterface.OnClickListener
{
	final PhotoStudioActivity activity;
	
	ReuploadClickListener(PhotoStudioActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog , int which)
	{
		dialog.dismiss();
		this.activity.loadingView.setVisibility(View.VISIBLE);
		if((UserManager.Instance.isLoggedIn()))
		{
			new Thread(new ReuploadRunnable(this)).start();
		}
		else
		{
			this.activity.openLoginForUpload();
		}
	}
}

/*
 * Upload progress callback for BaseStudioActivity. It logs each progress value and passes status
 * and progress to a BaseStudioUploadRunnable on the UI thread, so the view updates run there.
 */
package com.leo.post.ui.activity;

import com.leo.post.upload.ProgressListener;
import com.leo.post.util.AppLogger;

final class StudioProgressListener implements ProgressListener
{
	final BaseStudioActivity activity;
	
	StudioProgressListener(BaseStudioActivity baseStudioActivity)
	{
		activity = baseStudioActivity;
	}
	
	@Override
	public void onProgress(int uploadStatus , int parrt)
	{
		AppLogger.verbose(BaseStudioActivity.TAG , "progress = " + parrt);
		
		activity.runOnUiThread(new BaseStudioUploadRunnable(this , uploadStatus , parrt));
	}
}

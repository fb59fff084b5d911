/*
 * UI-thread step of the studio upload progress. It resets the status text, opens ShareActivity
 * with the recording on result 2, handles error codes and moves the progress bar.
 */
package com.leo.post.ui.activity;

import android.content.Intent;

import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;

final class UploadResultRunnable implements Runnable
{
	final PhotoStudioProgressListener host;
	final int val$resultCode;
	final int val$progress;
	
	UploadResultRunnable(PhotoStudioProgressListener host , int resultCode , int progress)
	{
		this.host = host;
		this.val$resultCode = resultCode;
		this.val$progress = progress;
	}
	
	@Override
	public final void run()
	{
		this.host.activity.videoStatusText.setText(R.string.video_upload);
		if(this.val$resultCode == 2)
		{
			Analytics.recordEvent("z2200", "1");
			
			Intent i = new Intent(this.host.activity, ShareActivity.class);
			i.putExtra("path", this.host.activity.recordPath);
            this.host.activity.startActivity(i);
			
			AnalyticsUtils.trackEditor("editor_post_uplaod_suc");
		}
		
		// Codes other than 0, 1 and 2 are failures. Code -2 logs the user out and reopens login
		// for the upload, any other code shows the upload-failed state, and both show
		// saved_to_local_album.
		if((this.val$resultCode != 2) && (this.val$resultCode != 1) && (this.val$resultCode != 0))
		{
			if(this.val$resultCode == -2)
			{
				UserManager.Instance.logout();
				this.host.activity.openLoginForUpload();
			}
			else
			{
				this.host.activity.showUploadFailed();
			}
			ToastUtils.showToast(this.host.activity.getApplicationContext(), R.string.saved_to_local_album);
		}
		// Upload progress fills the second half of the bar: 0 maps to 50, 100 to 100, and 40 gives
		// 70.
		this.host.activity.uploadProgressView.setProgress(50 + this.val$progress / 2);
	}
}

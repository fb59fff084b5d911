/*
 * Runs on the thread started by ReuploadClickListener. It logs editor_post_reupload and re-sends
 * recordPath with the stored uploadParameter through the activity's uploadTask.
 */
package com.leo.post.ui.activity;

import com.leo.post.util.AnalyticsUtils;

final class ReuploadRunnable implements Runnable
{
	final ReuploadClickListener parent;
	
	ReuploadRunnable(ReuploadClickListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final void run()
	{
		AnalyticsUtils.trackEditor("editor_post_reupload");
		this.parent.activity.uploadTask.upload(this.parent.activity , this.parent.activity.recordPath , this.parent.activity.uploadParameter);
	}
}

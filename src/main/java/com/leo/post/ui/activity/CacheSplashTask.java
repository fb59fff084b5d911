/*
 * A Task for the splash screen that sets the system typeface and turns RequestClient debug and
 * logging off; the stored activity is not read.
 */
package com.leo.post.ui.activity;

import com.leo.network.RequestClient;
import com.leo.post.app.PostApplication;
import com.leo.post.task.Task;

final class CacheSplashTask extends Task
{
	final SplashActivity activity;
	
	CacheSplashTask(SplashActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void runTask()
	{
		PostApplication.setSystemTypeface();
		RequestClient.Instance.setDebug(false);
		RequestClient.Instance.setLogging(false);
	}
}

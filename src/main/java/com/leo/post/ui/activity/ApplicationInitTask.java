/*
 * A Task tied to a SplashActivity whose runTask only calls ScreenMetrics.updateRects; the stored
 * activity and application are never read by this code.
 */
package com.leo.post.ui.activity;

import com.leo.post.app.PostApplication;
import com.leo.post.task.Task;
import com.leo.post.studio.ScreenMetrics;

final class ApplicationInitTask extends Task
{
	final SplashActivity activity;
	final PostApplication application;
	
	ApplicationInitTask(SplashActivity activity, PostApplication application)
	{
		this.activity = activity;
		this.application = application;
	}
	
	@Override
	public final void runTask()
	{
		ScreenMetrics.updateRects();
	}
}

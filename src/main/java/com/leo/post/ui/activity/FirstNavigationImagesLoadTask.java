package com.leo.post.ui.activity;

import android.graphics.BitmapFactory;

import com.leo.post.R;
import com.leo.post.task.Task;

final class FirstNavigationImagesLoadTask extends Task
{
	final SplashActivity activity;
	
	FirstNavigationImagesLoadTask(SplashActivity splashActivity)
	{
		activity = splashActivity;
	}
	
	/**
	 * Fills slots 0 and 1 of the shared previewBitmaps. LastNavigationImagesLoadTask fills 2 and 3, so
	 * the two tasks never write the same slot.
	 */
	@Override
	public void runTask()
	{
		SplashActivity.previewBitmaps[0] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.navigation_image_first);
		SplashActivity.previewBitmaps[1] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.navigation_image_second);
	}
}

package com.leo.post.ui.activity;

import android.graphics.BitmapFactory;

import com.leo.post.R;
import com.leo.post.task.Task;

final class LastNavigationImagesLoadTask extends Task
{
	final SplashActivity activity;
	
	LastNavigationImagesLoadTask(SplashActivity splashActivity)
	{
		activity = splashActivity;
	}
	
	/**
	 * Fills slots 2 and 3 of previewBitmaps. FirstNavigationImagesLoadTask fills 0 and 1, so the array
	 * needs at least four entries.
	 */
	@Override
	public void runTask()
	{
        SplashActivity.previewBitmaps[2] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.navigation_image_third);
		SplashActivity.previewBitmaps[3] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.navigation_image_fourth);
	}
}

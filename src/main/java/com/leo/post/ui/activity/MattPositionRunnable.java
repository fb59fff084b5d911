/*
 * Shows the edit-entrance view and places the entrance guide toast beside it. It then sets
 * show_matt_toast to false and removes any pending mattToastTask from the view.
 */
package com.leo.post.ui.activity;

import android.view.View;

import com.leo.post.util.PrefsUtils;

final class MattPositionRunnable implements Runnable
{
	final PhotoStudioActivity activity;
	
	MattPositionRunnable(PhotoStudioActivity activity)
	{
		this.activity = activity;
	}
	
	public final void run()
	{
		this.activity.editEntranceView.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        this.activity.editEntranceView.getLocationOnScreen(location);
        // Centres the toast vertically on the view. For example, a content height of 100 and a
        // view height of 40 give an offset of 30, so y becomes the view's top minus 30.
        int offsetY = (this.activity.entranceGuideToast.getContentHeight() - this.activity.editEntranceView.getHeight()) / 2;
        this.activity.entranceGuideToast.showAt(location[0] - this.activity.entranceGuideToast.getContentWidth(), location[1] - offsetY);
        PrefsUtils.putBoolean("show_matt_toast", false);
        this.activity.editEntranceView.removeCallbacks(this.activity.mattToastTask);
	}
}

/*
 * Shows the pinch guide on PhotoStudioActivity and then sets show_frame_from_editmore_toast to
 * false, the same steps ShowFrameToastTask performs.
 */
package com.leo.post.ui.activity;

import com.leo.post.util.PrefsUtils;

final class ShowFrameToastRunnable implements Runnable
{
	final PhotoStudioActivity activity;
	
	ShowFrameToastRunnable(PhotoStudioActivity activity)
	{
		this.activity = activity;
	}
	
	public final void run()
	{
		this.activity.showPinchGuide();
		PrefsUtils.putBoolean("show_frame_from_editmore_toast", false);
	}
}

/*
 * Animation listener that hides its view only when the animation ends, so the view stays visible
 * for the whole animation.
 */
package com.leo.post.ui.activity;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAnimationListener implements Animation.AnimationListener
{
	final PhotoStudioActivity activity;
	final View view;
	
	HideViewAnimationListener(PhotoStudioActivity activity , View view)
	{
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public final void onAnimationStart(Animation animation)
	{
	}
	
	@Override
	public final void onAnimationEnd(Animation animation)
	{
		// 8 is View.GONE, so the hidden view also gives up its layout space.
		this.view.setVisibility(8);
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}
}

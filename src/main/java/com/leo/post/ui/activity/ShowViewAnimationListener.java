/*
 * Animation listener that makes its view visible as the animation starts, so the view is on screen
 * throughout; HideViewAnimationListener is its counterpart and hides a view at the end.
 */
package com.leo.post.ui.activity;

import android.view.View;
import android.view.animation.Animation;

final class ShowViewAnimationListener implements Animation.AnimationListener
{
	final PhotoStudioActivity activity;
	final View view;
	
	ShowViewAnimationListener(PhotoStudioActivity activity , View view)
	{
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public final void onAnimationStart(Animation animation)
	{
		this.view.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onAnimationEnd(Animation animation)
	{
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}
}

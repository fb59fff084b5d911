/*
 * Makes the given view visible as its animation starts. When the animation ends, records that view
 * as the fragment's videoHolder, which the hide and show listeners compare against.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.view.View;

final class BannerViewAnimatorListener implements Animator.AnimatorListener {

	final Home2Fragment fragment; 
	final View view;
	
	BannerViewAnimatorListener(Home2Fragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animator arg0) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animator arg0) {
		// Because this is set only at the end, videoHolder still names the outgoing view while the
		// animation runs.
		fragment.videoHolder = view;
	}

	@Override
	public final void onAnimationCancel(Animator arg0) {
		
	}

	@Override
	public final void onAnimationRepeat(Animator arg0) {
		
	}
}

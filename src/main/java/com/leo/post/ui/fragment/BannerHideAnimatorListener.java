/*
 * When a hide animation ends, sets the fragment's current videoHolder to GONE, unless that holder
 * is the videoView itself.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.view.View;

final class BannerHideAnimatorListener implements Animator.AnimatorListener {

	final Home2Fragment fragment; 
	
	BannerHideAnimatorListener(Home2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationStart(Animator arg0) {
		
	}

	@Override
	public final void onAnimationEnd(Animator arg0) {
		// This compares references, so only the exact videoView object keeps its visibility.
		if(fragment.videoHolder != fragment.videoView){
			fragment.videoHolder.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onAnimationCancel(Animator arg0) {
		
	}

	@Override
	public final void onAnimationRepeat(Animator arg0) {
		
	}
}

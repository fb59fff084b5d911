/*
 * Listener that, when the animator ends, removes every listener from the AnimatorSet it was built
 * with, so the set keeps no callbacks after the run. Start, cancel and repeat do nothing.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;

final class AnimatorCleanupListener implements Animator.AnimatorListener {

	final Home2Fragment fragment; 
	final AnimatorSet set;
	
	AnimatorCleanupListener(Home2Fragment fragment, AnimatorSet set) {
		this.fragment = fragment;
		this.set = set;
	}

	@Override
	public final void onAnimationStart(Animator arg0) {
	
	}

	@Override
	public final void onAnimationEnd(Animator arg0) {
		set.removeAllListeners();
	}

	@Override
	public final void onAnimationCancel(Animator arg0) {
		
	}

	@Override
	public final void onAnimationRepeat(Animator arg0) {
		
	}
}

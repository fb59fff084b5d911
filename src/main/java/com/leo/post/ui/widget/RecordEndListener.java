package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;

final class RecordEndListener implements Animator.AnimatorListener {

	final RecordView recordView;
	
	final ValueAnimator animator;
	
	RecordEndListener(RecordView recordView, ValueAnimator animator) {
		super();
		this.recordView = recordView;
		this.animator = animator;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// Listeners are removed first so that cancel, which can itself report an end, cannot call
		// back into this method and fire onComplete a second time.
		animator.removeAllListeners();
		animator.cancel();
		if (recordView.mCallBack != null) {
			recordView.mCallBack.onComplete();
		}
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}
}

package com.leo.post.ui.widget;

import android.animation.ValueAnimator;

final class RecordProgressListener implements ValueAnimator.AnimatorUpdateListener {
	
	final RecordView recordView;
	
	RecordProgressListener(RecordView recordView) {
		super();
		this.recordView = recordView;
	}
	
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// The animator must be int-based, or this cast throws; no redraw is triggered here.
		recordView.mProgress = (int) animation.getAnimatedValue();
	}
}

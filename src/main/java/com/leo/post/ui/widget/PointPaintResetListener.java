package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PointPaintResetListener extends AnimatorListenerAdapter {
	
	final PointPaintView pointView;

	PointPaintResetListener(PointPaintView pointView) {
		super();
		this.pointView = pointView;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		pointView.mTransFormMatrix.reset();
		pointView.mInvertTransFormMatrix.reset();
		pointView.mScaleMatrix.reset();
		pointView.mTranslateMatrix.reset();
	}
}

package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PointPaintScaleResetListener extends AnimatorListenerAdapter {
	
	final PointPaintView pointView;

	PointPaintScaleResetListener(PointPaintView pointView) {
		super();
		this.pointView = pointView;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		pointView.mScaleMatrix.setScale(1, 1);
		pointView.mTranslateMatrix.setTranslate(0, 0);
	}
}

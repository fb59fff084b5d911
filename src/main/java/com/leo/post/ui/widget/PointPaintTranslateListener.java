package com.leo.post.ui.widget;

import android.animation.ValueAnimator;

final class PointPaintTranslateListener implements ValueAnimator.AnimatorUpdateListener {
	final PointPaintView pointView;
	final float[] values;
	
	PointPaintTranslateListener(PointPaintView pointView, float[] values) {
		super();
		this.pointView = pointView;
		this.values = values;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// Only translation entries change; scale comes from whatever the passed array already
		// holds.
		values[2] = (float) animation.getAnimatedValue("translateX");
		values[5] = (float) animation.getAnimatedValue("translateY");
		pointView.mTransFormMatrix.setValues(values);
		pointView.invalidate();
	}
}

package com.leo.post.ui.widget;

import android.animation.ValueAnimator;

final class PointPaintTransformListener implements ValueAnimator.AnimatorUpdateListener {
	final PointPaintView pointView;
	final float[] values;
	
	PointPaintTransformListener(PointPaintView pointView, float[] values) {
		super();
		this.pointView = pointView;
		this.values = values;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// Slots follow Matrix's row-major layout: 0 and 4 are x and y scale, 2 and 5 are x and y
		// translation; other slots keep what the caller set.
		values[0] = (float) animation.getAnimatedValue("scaleX");
		values[4] = (float) animation.getAnimatedValue("scaleY");
		values[2] = (float) animation.getAnimatedValue("translateX");
		values[5] = (float) animation.getAnimatedValue("translateY");
		pointView.mTransFormMatrix.setValues(values);
		pointView.invalidate();
	}
}

package com.leo.post.ui.widget;

import android.animation.ValueAnimator;

final class RegionPaintTransformListener implements ValueAnimator.AnimatorUpdateListener {
	
	final RegionPaintView regionView;
	final float[] values;
	
	RegionPaintTransformListener(RegionPaintView regionView, float[] values) {
		super();
		this.regionView = regionView;
		this.values = values;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// Slots 0 and 4 hold x and y scale, 2 and 5 x and y translation, matching Matrix's
		// row-major nine-value layout.
		values[0] = (float) animation.getAnimatedValue("scaleX");
		values[4] = (float) animation.getAnimatedValue("scaleY");
		values[2] = (float) animation.getAnimatedValue("translateX");
		values[5] = (float) animation.getAnimatedValue("translateY");
		regionView.mTransFormMatrix.setValues(values);
		regionView.invalidate();
	}
}

package com.leo.post.ui.widget;

import android.animation.ValueAnimator;

final class RegionPaintTranslateListener implements ValueAnimator.AnimatorUpdateListener {
	
	final RegionPaintView regionView;
	final float[] values;
	
	RegionPaintTranslateListener(RegionPaintView regionView, float[] values) {
		super();
		this.regionView = regionView;
		this.values = values;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// Only translation entries change; the scale entries stay as the caller's array holds
		// them.
		values[2] = (float) animation.getAnimatedValue("translateX");
		values[5] = (float) animation.getAnimatedValue("translateY");
		regionView.mTransFormMatrix.setValues(values);
		regionView.invalidate();
	}
}

package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RegionPaintResetListener extends AnimatorListenerAdapter {
	
	final RegionPaintView regionView;

	RegionPaintResetListener(RegionPaintView regionView) {
		super();
		this.regionView = regionView;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		regionView.mTransFormMatrix.reset();
		regionView.mInvertTransFormMatrix.reset();
		regionView.mScaleMatrix.reset();
		regionView.mTranslateMatrix.reset();
	}
}

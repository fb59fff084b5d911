package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RegionPaintScaleResetListener extends AnimatorListenerAdapter {
	
	final RegionPaintView regionView;
	
	RegionPaintScaleResetListener(RegionPaintView regionView) {
		super();
		this.regionView = regionView;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		regionView.mScaleMatrix.setScale(1, 1);
		regionView.mTranslateMatrix.setTranslate(0, 0);
	}
}

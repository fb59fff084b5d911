package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;

final class RegionPaintRebaseListener extends AnimatorListenerAdapter {
	
	final RegionPaintView regionView;

	RegionPaintRebaseListener(RegionPaintView regionView) {
		super();
		this.regionView = regionView;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		Matrix invert = new Matrix();
		// If the scale matrix is not invertible, invert returns false and stays identity.
		regionView.mScaleMatrix.invert(invert);
		Matrix post = new Matrix(regionView.mTransFormMatrix);
		post.postConcat(invert);
		// Translate becomes the current transform followed by the inverse scale.
		regionView.mTranslateMatrix.set(post);
	}
}

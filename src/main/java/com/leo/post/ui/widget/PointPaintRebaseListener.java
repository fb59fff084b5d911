package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;

final class PointPaintRebaseListener extends AnimatorListenerAdapter {
	
	final PointPaintView pointView;

	PointPaintRebaseListener(PointPaintView pointView) {
		super();
		this.pointView = pointView;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		Matrix invert = new Matrix();
		// If the scale matrix is not invertible, invert returns false and stays identity.
		pointView.mScaleMatrix.invert(invert);
		Matrix post = new Matrix(pointView.mTransFormMatrix);
		post.postConcat(invert);
		// Translate becomes the current transform followed by the inverse scale.
		pointView.mTranslateMatrix.set(post);
	}
}

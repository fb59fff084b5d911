/*
 * On each animation frame, writes the animated scale and translation into a shared value array and
 * redraws the view.
 */
package com.leo.post.ui.widget;

import android.animation.ValueAnimator;

final class MatrixUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PointPaintView view;
    final float[] values;

    MatrixUpdateListener(PointPaintView pointPaintView, float[] fArr) {
        view = pointPaintView;
        values = fArr;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Indices follow the row-major layout read by setValues: 0 and 4 are the scales, 2 and 5
        // the translations, and the other five entries keep what the array already held.
        values[0] = (Float) valueAnimator.getAnimatedValue("scaleX");
        values[4] = (Float) valueAnimator.getAnimatedValue("scaleY");
        values[2] = (Float) valueAnimator.getAnimatedValue("translateX");
        values[5] = (Float) valueAnimator.getAnimatedValue("translateY");
        view.mTransFormMatrix.setValues(values);
        view.invalidate();
    }
}

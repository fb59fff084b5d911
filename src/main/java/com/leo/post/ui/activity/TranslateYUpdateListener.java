/*
 * Moves EditActivity's content layout up as the animator's value grows: the offset is startY minus
 * the value, clamped between -maxTranslation and 0.
 */
package com.leo.post.ui.activity;

import android.animation.ValueAnimator;

import com.leo.post.util.AppLogger;

final class TranslateYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EditActivity activity;

    /**
     * 起始Y坐标
     */
    final float startY;

    TranslateYUpdateListener(EditActivity activity, float startY) {
        this.activity = activity;
        this.startY = startY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float translateY = startY - (float) animation.getAnimatedValue();
        AppLogger.errorArgs(EditActivity.TAG, " translateY = " + translateY, " scrollHeight = " + activity.maxTranslation);
        // Example: startY 0, value 300 and maxTranslation 200 give -300, clamped to -200; a value
        // of -50 gives 50, clamped to 0, so the layout never moves down.
        if (translateY < -activity.maxTranslation) {
            translateY = -activity.maxTranslation;
        }
        if (translateY > 0) {
            translateY = 0;
        }
        activity.contentLayout.setTranslationY(translateY);
    }
}

/*
 * Each frame copies the animator's float value onto both scale axes of the garbage basket, so it
 * resizes evenly; unlike TrashScaleAlphaListener, it leaves the mask's alpha untouched.
 */
package com.leo.post.studio.effect.filter;

import android.animation.ValueAnimator;

/**
 * Scales the garbage basket (the VideoStudioLayout counterpart of
 * studio.GarbageBasketScaleListener).
 */
final class TrashScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final VideoStudioLayout layout;

    TrashScaleListener(VideoStudioLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        layout.mGarbageBasket.setScaleX(value);
        layout.mGarbageBasket.setScaleY(value);
    }
}

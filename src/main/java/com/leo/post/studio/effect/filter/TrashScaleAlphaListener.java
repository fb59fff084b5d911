package com.leo.post.studio.effect.filter;

import android.animation.ValueAnimator;

/**
 * Show animation of the garbage basket: one value drives the basket's scale and the mask's alpha
 * (the VideoStudioLayout counterpart of studio.GarbageBasketFadeListener).
 */
final class TrashScaleAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final VideoStudioLayout layout;

    TrashScaleAlphaListener(VideoStudioLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        layout.mGarbageBasket.setScaleX(value);
        layout.mGarbageBasket.setScaleY(value);
        layout.mMask.setAlpha(value);
    }
}

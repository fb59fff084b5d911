/*
 * Drives the trash basket's scale and the mask's alpha from the same animated value, so they
 * change together; for example, 0.5 shows the basket at half size over a half-transparent mask.
 * The animator must produce Float values for the cast.
 */
package com.leo.post.studio;

import android.animation.ValueAnimator;

final class GarbageBasketFadeListener implements ValueAnimator.AnimatorUpdateListener {
    final StudioLayout studioLayout;

    GarbageBasketFadeListener(StudioLayout studioLayout) {
        this.studioLayout = studioLayout;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final float floatValue = (float)valueAnimator.getAnimatedValue();
        this.studioLayout.mGarbageBasket.setScaleX(floatValue);
        this.studioLayout.mGarbageBasket.setScaleY(floatValue);
        this.studioLayout.mMask.setAlpha(floatValue);
    }
}

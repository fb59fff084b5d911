/*
 * Scales the trash basket uniformly in x and y with each animated value; for example, 0.5 draws it
 * at half size. The animator must supply Float values.
 */
package com.leo.post.studio;

import android.animation.ValueAnimator;

final class GarbageBasketScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final StudioLayout studioLayout;

    GarbageBasketScaleListener(StudioLayout studioLayout) {
        this.studioLayout = studioLayout;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final float floatValue = (float)valueAnimator.getAnimatedValue();
        this.studioLayout.mGarbageBasket.setScaleX(floatValue);
        this.studioLayout.mGarbageBasket.setScaleY(floatValue);
    }
}

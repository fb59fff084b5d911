/*
 * Gives the trash basket a hardware layer while an animation runs and removes it when the
 * animation ends, so the basket is drawn from a cached layer during the animation.
 */
package com.leo.post.studio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class BasketLayerTypeListener extends AnimatorListenerAdapter {
    final StudioLayout studioLayout;

    BasketLayerTypeListener(StudioLayout studioLayout) {
        this.studioLayout = studioLayout;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.studioLayout.mGarbageBasket.setLayerType(0, null);
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        // 2 is View.LAYER_TYPE_HARDWARE; the 0 in onAnimationEnd is LAYER_TYPE_NONE.
        this.studioLayout.mGarbageBasket.setLayerType(2, null);
    }
}

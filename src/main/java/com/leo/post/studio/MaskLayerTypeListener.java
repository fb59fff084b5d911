/*
 * While an animation runs, gives both the trash basket and the mask a hardware layer (type 2).
 * When the animation ends, both return to no layer (type 0).
 */
package com.leo.post.studio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class MaskLayerTypeListener extends AnimatorListenerAdapter {
    final StudioLayout studioLayout;

    MaskLayerTypeListener(StudioLayout studioLayout) {
        this.studioLayout = studioLayout;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.studioLayout.mGarbageBasket.setLayerType(0, null);
        this.studioLayout.mMask.setLayerType(0, null);
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        this.studioLayout.mGarbageBasket.setLayerType(2, null);
        this.studioLayout.mMask.setLayerType(2, null);
    }
}

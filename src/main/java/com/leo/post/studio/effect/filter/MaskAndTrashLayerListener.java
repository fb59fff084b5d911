/*
 * Switches the layout's garbage basket and mask views to hardware layers when an animation starts
 * and back to no layer when it ends, so both render through an offscreen layer only while the
 * animation runs.
 */
package com.leo.post.studio.effect.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hardware layers on basket and mask while their animation runs (the VideoStudioLayout
 * counterpart of studio.MaskLayerTypeListener).
 */
final class MaskAndTrashLayerListener extends AnimatorListenerAdapter {
    final VideoStudioLayout layout;

    MaskAndTrashLayerListener(VideoStudioLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Both views are used without null checks, so the layout must have created them first.
        layout.mGarbageBasket.setLayerType(View.LAYER_TYPE_NONE, null);
        layout.mMask.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        layout.mGarbageBasket.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        layout.mMask.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}

package com.leo.post.studio.effect.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hardware layer on the basket only while its animation runs (the VideoStudioLayout counterpart
 * of studio.BasketLayerTypeListener).
 */
final class TrashLayerListener extends AnimatorListenerAdapter {
    final VideoStudioLayout layout;

    TrashLayerListener(VideoStudioLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        layout.mGarbageBasket.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        layout.mGarbageBasket.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}

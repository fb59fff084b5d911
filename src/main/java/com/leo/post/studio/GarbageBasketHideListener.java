/*
 * When the hide animation ends, makes the trash basket invisible (4 is View.INVISIBLE, which keeps
 * its layout space). Only then does it notify the layout's trash listener.
 */
package com.leo.post.studio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class GarbageBasketHideListener extends AnimatorListenerAdapter {
    final StudioLayout studioLayout;

    GarbageBasketHideListener(StudioLayout studioLayout) {
        this.studioLayout = studioLayout;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.studioLayout.mGarbageBasket.setVisibility(4);
        this.studioLayout.mTrashChangeListener.onGarbageBasketHide();
    }
}

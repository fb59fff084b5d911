package com.leo.post.studio.effect.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End of the basket's hide (reversed show) animation: basket and mask go invisible, then the
 * listener hears of it (the VideoStudioLayout counterpart of studio.GarbageBasketHideListener;
 * VideoStudioLayout reports the hide through onGarbageBasketShow, as its direct hide path does).
 */
final class TrashHideListener extends AnimatorListenerAdapter {
    final VideoStudioLayout layout;

    TrashHideListener(VideoStudioLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        animator.removeListener(this);
        layout.mGarbageBasket.setVisibility(View.INVISIBLE);
        layout.mMask.setVisibility(View.INVISIBLE);
        if (layout.mTrashChangeListener != null) {
            layout.mTrashChangeListener.onGarbageBasketShow();
        }
    }
}

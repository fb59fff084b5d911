/*
 * Animator listener that chains a second step: once the animation ends it zooms the fragment's
 * photographView out, passing zoomOutView a CameraTransitionListener built around this listener.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;

final class CameraAnimatorListener implements Animator.AnimatorListener {
    final CameraGestureListener listener;
    CameraAnimatorListener(CameraGestureListener listener){
        this.listener = listener;
    }
    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Animator.cancel calls onAnimationCancel and then onAnimationEnd, so a cancelled
        // animation still reaches this zoom-out.
        listener.fragment.zoomOutView(listener.fragment.photographView,new CameraTransitionListener(this));
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}

package com.leo.post.ui.widget;

import android.animation.Animator;
import android.view.View;

/**
 * Written for this project (the class was missing). When the release animation ends, calls the button's click listener,
 * like util/ClickAfterAnimationListener.
 */
final class ScaleButtonZoomEndCallback implements Animator.AnimatorListener {
    final ScaleButtonTouchListener touchListener;
    final View targetView;

    ScaleButtonZoomEndCallback(ScaleButtonTouchListener touchListener, View targetView) {
        this.touchListener = touchListener;
        this.targetView = targetView;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // mClickListener is read at end time; a null value skips the click.
        if (touchListener.button.mClickListener != null) {
            touchListener.button.mClickListener.onClick(targetView);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}

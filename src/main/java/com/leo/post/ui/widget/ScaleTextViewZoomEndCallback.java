package com.leo.post.ui.widget;

import android.animation.Animator;
import android.view.View;

/**
 * Written for this project (the class was missing). When the release animation ends, calls the text view's click
 * listener, like ScaleButtonZoomEndCallback.
 */
final class ScaleTextViewZoomEndCallback implements Animator.AnimatorListener {
    final ScaleTextViewTouchListener touchListener;
    final View targetView;

    ScaleTextViewZoomEndCallback(ScaleTextViewTouchListener touchListener, View targetView) {
        this.touchListener = touchListener;
        this.targetView = targetView;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (touchListener.textView.mClickListener != null) {
            touchListener.textView.mClickListener.onClick(targetView);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}

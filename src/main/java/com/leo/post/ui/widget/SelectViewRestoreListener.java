package com.leo.post.ui.widget;

import android.animation.Animator;
import android.view.View;

/**
 * Written for this project (the class was missing). When the rebound animation ends, reports the press to the view's
 * SelectListener.
 */
class SelectViewRestoreListener implements Animator.AnimatorListener {
    final SelectView view;

    SelectViewRestoreListener(SelectView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The press counts once the view is back to its size.
        if (view.mListener != null) {
            view.mListener.onPress();
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}

package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Written for this project (the class was missing). When the set ends, removes every listener from it, so the finished set
 * holds no reference to the view.
 */
class SelectViewRestoreAnimListener implements Animator.AnimatorListener {
    final SelectView view;
    final AnimatorSet animatorSet;

    SelectViewRestoreAnimListener(SelectView view, AnimatorSet animatorSet) {
        this.view = view;
        this.animatorSet = animatorSet;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        animatorSet.removeAllListeners();
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}

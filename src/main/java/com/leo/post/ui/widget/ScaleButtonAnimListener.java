package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * Written for this project (the class was missing). When the set ends, removes every listener from it, so the finished set
 * holds no reference to the view.
 */
final class ScaleButtonAnimListener implements Animator.AnimatorListener {
    final ScaleButton view;
    final AnimatorSet animatorSet;

    ScaleButtonAnimListener(ScaleButton view, AnimatorSet animatorSet) {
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

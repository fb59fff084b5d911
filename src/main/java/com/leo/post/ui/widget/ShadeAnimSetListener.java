package com.leo.post.ui.widget;

import android.animation.Animator;

/**
 * Written for this project (the class was missing): when one colour step of a ShadeView ends,
 * moves the colour window on by one and posts the next step.
 */
final class ShadeAnimSetListener implements Animator.AnimatorListener {
    final ShadeView view;

    ShadeAnimSetListener(ShadeView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        view.mIndex++;
        view.initColor();
        // Cleared so that startAnim, run by mRunnable, builds the next set.
        view.isStart = false;
        view.post(view.mRunnable);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}

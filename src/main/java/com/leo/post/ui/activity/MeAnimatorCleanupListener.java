/*
 * Listener for the profile screen's animator set. When the set ends it removes every listener from
 * the set, itself included; start, cancel and repeat are ignored.
 */
package com.leo.post.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;

final class MeAnimatorCleanupListener implements Animator.AnimatorListener {
    final MeActivity   activity;
    final AnimatorSet  animatorSet;

    MeAnimatorCleanupListener(MeActivity activity, AnimatorSet animatorSet) {
        this.activity = activity;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clears the stored set rather than the animation argument, so the set can be reused
        // without old listeners firing.
        this.animatorSet.removeAllListeners();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

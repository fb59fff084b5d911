/*
 * Animator listener that puts the studio activity back into the IDLE state when an animation ends,
 * clears filterAnimating and calls dismissCurrentWindow(false); Android also delivers
 * onAnimationEnd after a cancel, so this reset still runs when the animation is cut short.
 */
package com.leo.post.ui.activity;

import android.animation.Animator;

final class AnimationEndResetListener implements Animator.AnimatorListener {
    private final BaseStudioActivity activity;

    AnimationEndResetListener(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.studioState = BaseStudioActivity.StudioState.IDLE;
        // The strip may be shown or hidden again.
        activity.filterAnimating = false;
        activity.dismissCurrentWindow(false);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}

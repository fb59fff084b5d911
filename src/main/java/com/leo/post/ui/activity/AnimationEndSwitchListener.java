/*
 * Animator listener that, when an animation ends, switches the studio activity to the FILTER
 * state, clears filterAnimating and calls dismissCurrentWindow(false), then shows the top and
 * bottom views.
 */
package com.leo.post.ui.activity;

import android.animation.Animator;

final class AnimationEndSwitchListener implements Animator.AnimatorListener {
    private final BaseStudioActivity activity;

    AnimationEndSwitchListener(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.studioState = BaseStudioActivity.StudioState.FILTER;
        // The strip may be shown or hidden again.
        activity.filterAnimating = false;
        activity.dismissCurrentWindow(false);
        // Runs only after the state has become FILTER; the IDLE reset listener leaves the top and
        // bottom views as they are.
        activity.showTopAndBottom();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}

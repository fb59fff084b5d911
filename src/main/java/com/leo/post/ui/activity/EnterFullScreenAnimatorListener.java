/*
 * Finishes entering full screen when the animation ends: the system UI is hidden, and then the
 * matter fragment is told it is full screen. The start, cancel and repeat callbacks do nothing
 * themselves.
 */
package com.leo.post.ui.activity;

import android.animation.Animator;

final class EnterFullScreenAnimatorListener implements Animator.AnimatorListener {
    final EditActivity activity;

    EnterFullScreenAnimatorListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.hideSystemUi();
        activity.matterFragment.setIsFullScreen(true);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}

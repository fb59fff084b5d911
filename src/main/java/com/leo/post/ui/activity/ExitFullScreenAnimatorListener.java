/*
 * When the exit animation ends, collapses and then restores the edit screen's layout, in that
 * order, and tells the matter fragment it is no longer full screen; the other callbacks do
 * nothing.
 */
package com.leo.post.ui.activity;

import android.animation.Animator;

final class ExitFullScreenAnimatorListener implements Animator.AnimatorListener {
    final EditActivity activity;

    ExitFullScreenAnimatorListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.collapseLayout();
        activity.restoreLayout();
        activity.matterFragment.setIsFullScreen(false);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}

/*
 * Hides the edit screen's system UI when its animation ends, without touching the matter
 * fragment's full-screen flag; the start, cancel and repeat callbacks do nothing.
 */
package com.leo.post.ui.activity;

import android.animation.Animator;

final class FullScreenHideAnimatorListener implements Animator.AnimatorListener {
    final EditActivity activity;

    FullScreenHideAnimatorListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.hideSystemUi();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}

/*
 * Handles the end of a filter-panel collapse. When the animation finishes, it marks the panel as
 * collapsed and clears filterToggling. The start, cancel and repeat callbacks do nothing.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;

final class CollapseAnimatorListener implements Animator.AnimatorListener {
    final CameraFragment fragment;

    CollapseAnimatorListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        fragment.filterExpanded = false;
        fragment.filterToggling = false;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }

}

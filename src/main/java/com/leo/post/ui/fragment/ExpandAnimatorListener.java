/*
 * Handles the end of a filter-panel expand. When it finishes, it marks the panel as expanded,
 * clears filterToggling and scrolls the filter list to the selected filter. The other callbacks do
 * nothing.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;

final class ExpandAnimatorListener implements Animator.AnimatorListener {
    final CameraFragment fragment;

    ExpandAnimatorListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        fragment.filterExpanded = true;
        fragment.filterToggling = false;
        fragment.scrollToSelectedFilter();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}

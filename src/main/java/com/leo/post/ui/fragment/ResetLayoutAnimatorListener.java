/*
 * At the end of the animation, it scrolls the category list back to its first item and hides it
 * along with verticalLine. It then shows the template list and clears filterAnimating.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ResetLayoutAnimatorListener extends AnimatorListenerAdapter {
    final CameraFragment fragment;

    ResetLayoutAnimatorListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        fragment.categoryRecycler.scrollToPosition(0);
        fragment.templateRecycler.setVisibility(View.VISIBLE);
        fragment.categoryRecycler.setVisibility(View.GONE);
        fragment.verticalLine.setVisibility(View.GONE);
        fragment.filterAnimating = false;
    }
}

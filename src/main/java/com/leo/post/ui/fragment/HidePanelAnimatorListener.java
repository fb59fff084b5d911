/*
 * Clears the fragment's filterAnimating flag when the animation it listens to ends.
 * ResetLayoutAnimatorListener clears the same flag.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class HidePanelAnimatorListener extends AnimatorListenerAdapter {
    final CameraFragment fragment;

    HidePanelAnimatorListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        fragment.filterAnimating = false;
    }
}

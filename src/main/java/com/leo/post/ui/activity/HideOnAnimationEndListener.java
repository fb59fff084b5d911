package com.leo.post.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view (GONE) when its hide animation ends, so it stays visible while animating.
 */
final class HideOnAnimationEndListener implements Animation.AnimationListener {
    final VideoStudioActivity activity;
    final View view;

    HideOnAnimationEndListener(VideoStudioActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

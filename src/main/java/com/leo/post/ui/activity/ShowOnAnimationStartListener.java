/*
 * An animation listener that makes the view visible as its show animation begins.
 */
package com.leo.post.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the view when its show animation starts, so the animation is visible.
 */
final class ShowOnAnimationStartListener implements Animation.AnimationListener {
    final VideoStudioActivity activity;
    final View view;

    ShowOnAnimationStartListener(VideoStudioActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing happens at the end, so the view stays visible after the animation.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Drives the reveal of the surrounding controls from the animated ratio. At 0, the title bar sits
 * one height above its place and the bottom panel one height below, both fully transparent, and
 * the gallery button is shifted right by buttonSpacing. At 1, all three are in place and opaque.
 */
package com.leo.post.ui.fragment;

import android.animation.ValueAnimator;

final class PreviewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CameraFragment fragment;

    PreviewAnimatorUpdateListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float ratio = (float) animation.getAnimatedValue();
        int titleHeight = fragment.titleBackground.getHeight();
        // Example: with a title height of 100 and a ratio of 0.25, translationY is 100 times
        // -0.75, which is -75, and alpha is 0.25.
        fragment.titleBackground.setTranslationY(titleHeight * (ratio - 1F));
        fragment.titleBackground.setAlpha(ratio);
        int height = fragment.bottomLayout.getHeight();
        fragment.bottomLayout.setTranslationY(height * (1F - ratio));
        fragment.bottomLayout.setAlpha(ratio);
        fragment.galleryButton.setTranslationX((1F - ratio) * fragment.buttonSpacing);
    }
}

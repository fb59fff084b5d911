package com.leo.post.preview;

import android.animation.ValueAnimator;

/**
 * Focus animation step of PreviewLayout: fades the focus ring out (1 to 0).
 */
final class FocusAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final PreviewLayout layout;

    FocusAlphaListener(PreviewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        layout.mFocus.setAlpha(value);
    }
}

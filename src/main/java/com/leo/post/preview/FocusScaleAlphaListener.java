package com.leo.post.preview;

import android.animation.ValueAnimator;

/**
 * Focus animation step of PreviewLayout: grows the focus ring in from nothing while it fades in (0 to 1).
 */
final class FocusScaleAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final PreviewLayout layout;

    FocusScaleAlphaListener(PreviewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        layout.mFocus.setScaleX(value);
        layout.mFocus.setScaleY(value);
        layout.mFocus.setAlpha(value);
    }
}

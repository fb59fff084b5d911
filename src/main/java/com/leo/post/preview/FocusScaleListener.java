package com.leo.post.preview;

import android.animation.ValueAnimator;

/**
 * Focus animation step of PreviewLayout: settles the focus ring's scale (1.1 to 1).
 */
final class FocusScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final PreviewLayout layout;

    FocusScaleListener(PreviewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        layout.mFocus.setScaleX(value);
        layout.mFocus.setScaleY(value);
    }
}

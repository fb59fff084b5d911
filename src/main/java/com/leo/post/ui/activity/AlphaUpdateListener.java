/*
 * Applies each frame's animated float as the alpha of EditActivity's two top views together,
 * keeping them in step; unlike the hiding variant, it never changes their visibility.
 */
package com.leo.post.ui.activity;

import android.animation.ValueAnimator;

final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EditActivity activity;

    AlphaUpdateListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        activity.topCm.setAlpha(alpha);
        activity.topCm2.setAlpha(alpha);
    }
}

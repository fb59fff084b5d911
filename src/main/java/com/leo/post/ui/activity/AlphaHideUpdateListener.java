/*
 * Drives a fade-out of EditActivity's two top views by copying each frame's animated float to both
 * alphas.
 */
package com.leo.post.ui.activity;

import android.animation.ValueAnimator;
import android.view.View;

final class AlphaHideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EditActivity activity;

    AlphaHideUpdateListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        activity.topCm.setAlpha(alpha);
        activity.topCm2.setAlpha(alpha);
        // Exact comparison: both views leave the layout only when a frame lands exactly on 0, such
        // as the final frame of an animator that ends at 0.
        if (alpha == 0) {
            activity.topCm.setVisibility(View.GONE);
            activity.topCm2.setVisibility(View.GONE);
        }
    }
}

package com.leo.post.ui.widget;

import android.animation.ValueAnimator;

/**
 * Written for this project (the class was missing): writes one animated colour of a ShadeView
 * ring into mCurrentColors[index]; onDraw picks it up.
 */
final class ShadeColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ShadeView view;
    final int index;

    ShadeColorUpdateListener(ShadeView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        view.mCurrentColors[index] = (Integer) animation.getAnimatedValue();
    }
}

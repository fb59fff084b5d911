/*
 * Slides and fades CameraFragment's bottom layout in step from one animated fraction.
 */
package com.leo.post.ui.fragment;

import android.animation.ValueAnimator;

final class SlideAlphaUpdateListener
    implements android.animation.ValueAnimator.AnimatorUpdateListener
{

    SlideAlphaUpdateListener(CameraFragment camerafragment)
    {
        fragment = camerafragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
        int i = fragment.bottomLayout.getHeight();
        // At f = 0 the layout sits one full height below its place and transparent, at f = 1 it is
        // in place and opaque, and at f = 0.5 it is half its height down at half alpha.
        fragment.bottomLayout.setTranslationY((1.0F - f) * (float)i);
        fragment.bottomLayout.setAlpha(f);
    }

    final CameraFragment fragment;
}

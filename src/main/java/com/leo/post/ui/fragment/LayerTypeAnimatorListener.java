/*
 * Puts CameraFragment's bottom layout on a hardware layer while an animation runs, then back on a
 * software layer.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class LayerTypeAnimatorListener extends AnimatorListenerAdapter
{

    LayerTypeAnimatorListener(CameraFragment camerafragment)
    {
        fragment = camerafragment;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // Layer type 1 is View.LAYER_TYPE_SOFTWARE and 2 is LAYER_TYPE_HARDWARE; onAnimationEnd
        // also fires after a cancel.
        fragment.bottomLayout.setLayerType(1, null);
    }

    @Override
    public final void onAnimationStart(Animator animator)
    {
        fragment.bottomLayout.setLayerType(2, null);
    }

    final CameraFragment fragment;
}

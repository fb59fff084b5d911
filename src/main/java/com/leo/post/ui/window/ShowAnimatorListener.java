/*
 * Forwards EditWindow's slide-in events to an optional AnimationCallback; start, end and cancel
 * map one to one to onStart, onEnd and onCancel, and the window is made visible as the slide
 * begins.
 */
package com.leo.post.ui.window;

import android.animation.Animator;
import android.view.View;

final class ShowAnimatorListener implements Animator.AnimatorListener {
    final EditWindow window;
    final AnimationCallback callback;

    ShowAnimatorListener(EditWindow window, AnimationCallback callback) {
        this.window = window;
        this.callback = callback;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Visibility is restored here because HideRunnable sets GONE when a dismissal finishes.
        window.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (callback != null) {
            callback.onEnd();
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}

/*
 * Turns EditWindow's slide-out events into AnimationCallback calls and hides the window when the
 * slide ends. A cancelled slide-out sends nothing and leaves the window visible. show() also
 * removes these listeners before it cancels a slide-out.
 */
package com.leo.post.ui.window;

import android.animation.Animator;

final class DismissAnimatorListener implements Animator.AnimatorListener {
    final AnimationCallback callback;
    final EditWindow window;
    final Runnable hideAction;

    DismissAnimatorListener(EditWindow window, AnimationCallback callback, Runnable hideAction) {
        this.window = window;
        this.callback = callback;
        this.hideAction = hideAction;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (callback != null) {
            callback.onEnd();
        }
        // Runs after the callback, so onEnd() still sees the content attached.
        hideAction.run();
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}

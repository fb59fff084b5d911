package com.leo.post.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;

/**
 * Puts the blurred bitmap on the frame editor's background as its fade-in starts.
 */
final class FrameEditFadeInListener extends AnimatorListenerAdapter {
    final FrameEditBitmapObserver observer;
    final Bitmap bitmap;

    FrameEditFadeInListener(FrameEditBitmapObserver observer, Bitmap bitmap) {
        this.observer = observer;
        this.bitmap = bitmap;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        observer.activity.frameBgView.setImageBitmap(bitmap);
    }
}

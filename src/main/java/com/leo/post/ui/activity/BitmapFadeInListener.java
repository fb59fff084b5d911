package com.leo.post.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;

/**
 * Puts the blurred bitmap on the effect screen's background as its fade-in starts.
 */
final class BitmapFadeInListener extends AnimatorListenerAdapter {
    final BitmapLoadObserver observer;
    final Bitmap bitmap;

    BitmapFadeInListener(BitmapLoadObserver observer, Bitmap bitmap) {
        this.observer = observer;
        this.bitmap = bitmap;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        observer.activity.bgImage.setImageBitmap(bitmap);
    }
}

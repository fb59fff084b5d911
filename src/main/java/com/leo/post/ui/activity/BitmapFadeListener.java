/*
 * Holds the studio and one bitmap and sets the image at the animator's start, not its end, so it
 * shows for the whole fade. Other animator events keep the adapter's empty handlers.
 */
package com.leo.post.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;

/**
 * Puts the bitmap on the studio background as its fade-in starts.
 */
final class BitmapFadeListener extends AnimatorListenerAdapter {
    final BaseStudioActivity activity;
    final Bitmap bitmap;

    BitmapFadeListener(BaseStudioActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        activity.studioBackground.setImageBitmap(bitmap);
    }
}

/*
 * Receives the blurred background bitmap for the frame editor and stores it on the activity. It
 * then fades the background view from fully transparent to opaque over 500 ms.
 */
package com.leo.post.ui.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

import rx.Observer;

final class FrameEditBitmapObserver implements Observer {
    final FrameEditActivity activity;

    FrameEditBitmapObserver(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNext(Object obj) {
        final Bitmap bitmap = (Bitmap) obj;
        this.activity.bitmap = bitmap;
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this.activity.frameBgView, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(500);
        // The fade listener is given this observer and the bitmap, so it can use both when
        // animation events arrive.
        alphaAnim.addListener(new FrameEditFadeInListener(this, bitmap));
        alphaAnim.start();
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
    }
}

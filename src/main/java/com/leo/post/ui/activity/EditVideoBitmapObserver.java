/*
 * Receives the blurred frame bitmap emitted for the video editor and sets it as that activity's
 * background. Completion and errors are ignored, so a failed load leaves the background unchanged.
 */
package com.leo.post.ui.activity;

import android.graphics.Bitmap;

import rx.Observer;

final class EditVideoBitmapObserver implements Observer {
    final EditVideoActivity activity;

    EditVideoBitmapObserver(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNext(Object bitmap) {
        activity.setBackgroundBitmap((Bitmap) bitmap);
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
    }
}

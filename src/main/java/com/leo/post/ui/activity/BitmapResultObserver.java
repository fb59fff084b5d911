/*
 * Takes each bitmap emitted to it and hands it to the photo screen through setBackgroundBitmap;
 * completion and errors cause no action.
 */
package com.leo.post.ui.activity;

import android.graphics.Bitmap;

import rx.Observer;

final class BitmapResultObserver implements Observer {
    final EditPhotoActivity activity;

    BitmapResultObserver(EditPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

    }

    @Override
    public final void onNext(Object o) {
        Bitmap bitmap = (Bitmap) o;
        activity.setBackgroundBitmap(bitmap);
    }
}

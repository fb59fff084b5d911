/*
 * Rx observer that takes the Bitmap emitted for the cut-photo screen, keeps it in the activity's
 * cachedBitmap and shows it in cut_bg_iv; completion and errors are ignored, so a failed load
 * leaves the view unchanged.
 */
package com.leo.post.ui.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.leo.post.R;
import rx.Observer;


final class CutPhotoBitmapSubscriber implements Observer {
    private final CutPhotoActivity activity;

    CutPhotoBitmapSubscriber(CutPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNext(Object o) {
        final Bitmap bitmap = (Bitmap) o;
        activity.cachedBitmap = bitmap;
        ImageView imageView = (ImageView) activity.findViewById(R.id.cut_bg_iv);
        imageView.setImageBitmap(activity.cachedBitmap);
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
    }
}

/*
 * Takes the blurred image emitted for the region editor, keeps it in the activity's bitmap field
 * and shows it in the background image view. Completion and errors do nothing, so the view keeps
 * its current image if loading fails.
 */
package com.leo.post.ui.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.leo.post.R;

import rx.Observer;

final class EffectRegionBitmapObserver implements Observer {
    final EffectRegionActivity activity;

    EffectRegionBitmapObserver(EffectRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNext(Object bitmap) {
        this.activity.bitmap = (Bitmap) bitmap;
        ((ImageView) this.activity.findViewById(R.id.cut_bg_iv)).setImageBitmap(this.activity.bitmap);
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
    }
}

package com.leo.post.ui.activity;

import android.net.Uri;

import com.leo.post.util.BlurUtil;

/**
 * Emits one blurred image of the given Uri, then unsubscribes. onCompleted is never sent.
 */
final class ThumbnailOnSubscribe implements d.h_2.a_2 {
    final CutPhotoActivity activity;
    final Uri uri;
    ThumbnailOnSubscribe(CutPhotoActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void call(Object object) {
        d.p subscriber = (d.p) object;
        // Runs on whichever thread subscribes, so the load happens there.
        subscriber.onNext(BlurUtil.loadBlurredImage(uri, 50));
        subscriber.unsubscribe();
    }
}

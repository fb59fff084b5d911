/*
 * An RxJava OnSubscribe that, for each subscriber, emits one image from BlurUtil.loadBlurredImage
 * for the held Uri with the argument 50, then unsubscribes that subscriber.
 */
package com.leo.post.ui.activity;

import android.net.Uri;

import com.leo.post.util.BlurUtil;
import rx.Observable;
import rx.Subscriber;

final class ThumbnailOnSubscribe implements Observable.OnSubscribe {
    final CutPhotoActivity activity;
    final Uri uri;
    ThumbnailOnSubscribe(CutPhotoActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void call(Object object) {
        Subscriber subscriber = (Subscriber) object;
        // The image is loaded on whichever thread subscribes, so the caller's subscribeOn decides
        // where this work runs.
        subscriber.onNext(BlurUtil.loadBlurredImage(uri, 50));
        subscriber.unsubscribe();
    }
}

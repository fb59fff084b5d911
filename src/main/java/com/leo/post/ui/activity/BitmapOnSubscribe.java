/*
 * Rx source for the photo screen that emits one bitmap, the image at sourceUri loaded blurred with
 * argument 50, and then unsubscribes the subscriber without sending onCompleted.
 */
package com.leo.post.ui.activity;

import com.leo.post.util.BlurUtil;

import rx.Observable;
import rx.Subscriber;

final class BitmapOnSubscribe implements Observable.OnSubscribe {
    final EditPhotoActivity activity;

    BitmapOnSubscribe(EditPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        subscriber.onNext(BlurUtil.loadBlurredImage(activity.sourceUri, 50));
        subscriber.unsubscribe();
    }
}

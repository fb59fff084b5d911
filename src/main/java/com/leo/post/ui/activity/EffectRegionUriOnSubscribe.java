/*
 * When subscribed, loads the image at the given URI blurred with radius 50 and emits it once. It
 * then unsubscribes without calling onCompleted.
 */
package com.leo.post.ui.activity;

import android.net.Uri;

import com.leo.post.util.BlurUtil;

import rx.Observable;
import rx.Subscriber;

final class EffectRegionUriOnSubscribe implements Observable.OnSubscribe {
    final EffectRegionActivity activity;
    final Uri uri;

    EffectRegionUriOnSubscribe(EffectRegionActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        subscriber.onNext(BlurUtil.loadBlurredImage(this.uri, 50));
        subscriber.unsubscribe();
    }
}

/*
 * Observable source that builds one Filter from the model's name with Filter.create and emits it
 * to the subscriber. It then unsubscribes that subscriber without calling onCompleted.
 */
package com.leo.post.ui.fragment;

import com.leo.post.model.FiltterModel;
import com.leo.post.model.editor.Filter;

import rx.Observable;
import rx.Subscriber;

final class FilterOnSubscribe implements Observable.OnSubscribe {
    final CameraFragment fragment;
    final FiltterModel model;
    FilterOnSubscribe(CameraFragment fragment, FiltterModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        subscriber.onNext(Filter.create(model.getMName(), 17));
        subscriber.unsubscribe();
    }
}

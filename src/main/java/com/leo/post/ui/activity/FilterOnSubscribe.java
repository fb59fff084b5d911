/*
 * Rx source that builds one Filter from the model's name and emits it, then unsubscribes without
 * completing. The second argument is 18 when the activity's filterEnabled flag is set, and 17
 * otherwise.
 */
package com.leo.post.ui.activity;

import com.leo.post.model.FiltterModel;
import com.leo.post.model.editor.Filter;

import rx.Observable;
import rx.Subscriber;

final class FilterOnSubscribe implements Observable.OnSubscribe {
    final BaseStudioActivity activity;
    final FiltterModel model;

    FilterOnSubscribe(BaseStudioActivity activity, FiltterModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        subscriber.onNext(Filter.create(model.getMName(), (activity.filterEnabled) ? 18 : 17));
        subscriber.unsubscribe();
    }
}

/*
 * Rx observer that passes each non-null Filter it receives to the activity's onFilterApplied; null
 * results, completion and errors are all dropped without effect.
 */
package com.leo.post.ui.activity;

import com.leo.post.model.editor.Filter;
import rx.Observer;


final class FilterSubscriber implements Observer {
    private final BaseStudioActivity activity;

    FilterSubscriber(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNext(Object o) {
        Filter result = (Filter) o;
        if (result != null) {
            activity.onFilterApplied(result);
        }
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
    }
}

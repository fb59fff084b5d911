/*
 * Receives decoded Filter objects and passes each non-null one to the preview view's loadFilter.
 * Completion and error signals are ignored.
 */
package com.leo.post.ui.fragment;

import com.leo.post.model.editor.Filter;

import rx.Observer;

final class FilterLoadSubscriber implements Observer {
    final CameraFragment fragment;

    FilterLoadSubscriber(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object obj) {
        Filter filter = (Filter) obj;
        if (filter != null) {
            fragment.previewView.loadFilter(filter);
        }
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
    }
}

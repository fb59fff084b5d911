/*
 * Receives a font download stream and, on completion only, asks the activity's font wheel to
 * redraw through postInvalidate; values and errors are ignored.
 */
package com.leo.post.ui.activity;

import rx.Subscriber;

final class FontDownloadSubscriber extends Subscriber {
    final FontDownloadTask task;

    FontDownloadSubscriber(FontDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onNext(Object o) {

    }

    @Override
    public final void onCompleted() {
        //刷新字轮
        task.activity.wheelView.postInvalidate();
    }

    @Override
    public final void onError(Throwable e) {

    }
}

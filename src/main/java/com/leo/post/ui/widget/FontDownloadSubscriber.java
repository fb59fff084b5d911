/*
 * When one font download completes, asks the font wheel to redraw so its rows can use the saved
 * file; values and errors are ignored.
 */
package com.leo.post.ui.widget;

final class FontDownloadSubscriber extends rx.Subscriber<Object> {
    final FontDownloadTask task;

    FontDownloadSubscriber(FontDownloadTask fontDownloadTask) {
        task = fontDownloadTask;
    }

    @Override
    public final void onNext(Object data) {

    }

    @Override
    public final void onCompleted() {
        task.layout.mFontWheel.postInvalidate();
    }

    @Override
    public final void onError(Throwable t) {

    }
}

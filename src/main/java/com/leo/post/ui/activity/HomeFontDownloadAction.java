/*
 * Called with each item from a font download started by the home catalogue subscriber; it only
 * logs, whatever the item is.
 */
package com.leo.post.ui.activity;

import com.leo.post.util.AppLogger;

import rx.functions.Action1;

final class HomeFontDownloadAction implements Action1<Object> {
    final HomeEffectSubscriber subscriber;

    HomeFontDownloadAction(HomeEffectSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void call(Object obj) {
        AppLogger.debug(HomeActivity.TAG, " start download font+++++");
    }
}

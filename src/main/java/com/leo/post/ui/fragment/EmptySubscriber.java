package com.leo.post.ui.fragment;

import com.leo.post.util.AppLogger;

/**
 * Written for this project (the class was missing): error side of the feed's refresh-event
 * subscription. The error is only logged.
 */
final class EmptySubscriber implements rx.functions.Action1 {
    final HomeFragment fragment;

    EmptySubscriber(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object throwable) {
        AppLogger.error(HomeFragment.TAG, "refresh event exception:" + throwable);
    }
}

package com.leo.stat.internal;

import android.os.HandlerThread;

/**
 * The flush thread, which writes the store's snapshots to the cache file.
 */
final class ExpandToBottomListener extends HandlerThread {
    final DataStore store;

    ExpandToBottomListener(DataStore store, String name, int priority) {
        super(name, priority);
        this.store = store;
    }

    @Override
    protected void onLooperPrepared() {
        Logger.trace(store.tag, store.getLogTag(), "flush thread started");
    }
}

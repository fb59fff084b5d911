/*
 * Lazily creates one EventStore, tagged with the app version read from the first caller's context,
 * and returns that same store afterwards.
 */
package com.leo.stat.internal;

import android.content.Context;

/**
 * The process's one event store.
 */
public final class StoreFactory {

    private static EventStore instance;

    private StoreFactory() {
    }

    /**
     * Synchronized, so concurrent first calls build only one store.
     */
    public static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            instance = new EventStore(SysUtils.getAppVersion(context));
        }
        return instance;
    }
}

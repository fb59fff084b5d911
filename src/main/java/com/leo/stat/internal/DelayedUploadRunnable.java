/*
 * Sets the store's startupUploadDone flag before calling its uploadAll, so the flag is set before
 * any upload starts.
 */
package com.leo.stat.internal;

/**
 * The upload a while after start-up.
 */
final class DelayedUploadRunnable implements Runnable {
    final DataStore store;

    DelayedUploadRunnable(DataStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        store.startupUploadDone = true;
        store.uploadAll();
    }
}

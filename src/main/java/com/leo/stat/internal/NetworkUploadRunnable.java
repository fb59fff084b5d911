package com.leo.stat.internal;

/**
 * The network came back: upload everything.
 */
final class NetworkUploadRunnable implements Runnable {
    final DataStore store;

    NetworkUploadRunnable(DataStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        store.uploadAll();
    }
}

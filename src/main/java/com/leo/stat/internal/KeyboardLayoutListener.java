package com.leo.stat.internal;

/**
 * The upload at start-up when the last one is older than the upload period.
 */
final class KeyboardLayoutListener implements Runnable {
    final DataStore store;

    KeyboardLayoutListener(DataStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        store.uploadAll();
    }
}

/*
 * Lets a DataStore upload request be posted as a task: every run passes the same delayMs, set at
 * construction, to scheduleUpload.
 */
package com.leo.stat.internal;

/**
 * Plans the next upload in delayMs.
 */
final class ReturnToTopListener implements Runnable {
    final DataStore store;
    final int delayMs;

    ReturnToTopListener(DataStore store, int delayMs) {
        this.store = store;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        store.scheduleUpload(delayMs);
    }
}

package com.leo.stat.internal;

/**
 * The scheduled upload, run on the main thread: uploads everything.
 */
final class FilterSeekListener implements Runnable {
    final DataStore.ScheduledUploadTask task;

    FilterSeekListener(DataStore.ScheduledUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner().uploadAll();
    }
}

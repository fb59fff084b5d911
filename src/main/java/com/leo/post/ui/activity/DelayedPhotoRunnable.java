package com.leo.post.ui.activity;

/**
 * Posted task that opens the cut screen for the remixed photo when it runs.
 */
final class DelayedPhotoRunnable implements Runnable {
    final EditPhotoActivity activity;

    DelayedPhotoRunnable(EditPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        EditPhotoActivity.startCutPhotoActivity(activity);
    }
}

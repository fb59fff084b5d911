package com.leo.post.ui.activity;

/**
 * Posted task that refreshes the photo when it runs.
 */
final class DelayedPhotoRunnable implements Runnable {
    final EditPhotoActivity activity;

    DelayedPhotoRunnable(EditPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshPhoto();
    }
}

package com.leo.post.ui.activity;

final class PhotoStudioRunnable implements Runnable {
    final PhotoStudioActivity activity;

    PhotoStudioRunnable(PhotoStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Deletes the activity's temporary file when the runnable runs.
        this.activity.deleteTempFile();
    }
}

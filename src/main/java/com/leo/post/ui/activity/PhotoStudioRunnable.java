package com.leo.post.ui.activity;

final class PhotoStudioRunnable implements Runnable {
    final PhotoStudioActivity activity;

    PhotoStudioRunnable(PhotoStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Opens the matt editor once the remix has been applied.
        PhotoStudioActivity.openMattEditor(this.activity);
    }
}

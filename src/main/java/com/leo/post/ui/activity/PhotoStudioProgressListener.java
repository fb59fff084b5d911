/*
 * Reports upload progress for the photo studio. Each callback logs the current value and posts an
 * UploadResultRunnable carrying total and current, so the screen update runs on the UI thread
 * whichever thread reports progress.
 */
package com.leo.post.ui.activity;

import com.leo.post.upload.ProgressListener;
import com.leo.post.util.AppLogger;

final class PhotoStudioProgressListener implements ProgressListener {
    final PhotoStudioActivity activity;

    PhotoStudioProgressListener(PhotoStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int total, int current) {
        AppLogger.verbose(PhotoStudioActivity.TAG, "progress = " + current);
        this.activity.runOnUiThread(new UploadResultRunnable(this, total, current));
    }
}

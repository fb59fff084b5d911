/*
 * Click handler that sends a running download to the background. It posts the progress
 * notification with the activity's current percentage, then closes the screen without cancelling
 * the download.
 */
package com.leo.post.app.update;

import android.view.View;

import com.leo.post.util.AppLogger;

final class HideWindowClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    HideWindowClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppLogger.debug(UpdateActivity.TAG, "sendDownloadNotification in showDownloading, click hide window");
        activity.notifier.showDownloadProgress(activity.progress);
        activity.finish();
    }
}

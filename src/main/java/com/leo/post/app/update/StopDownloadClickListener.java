/*
 * Click handler that stops a download. It removes the progress notification, tells the update
 * manager, marks the activity cancelled and closes only this screen; unlike
 * CancelAndExitClickListener, other activities stay open.
 */
package com.leo.post.app.update;

import android.view.View;

final class StopDownloadClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    StopDownloadClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.notifier.cancelProgressNotification();
        activity.updateManager.onCancelDownload();
        activity.isCancelled = true;
        activity.finish();
    }
}

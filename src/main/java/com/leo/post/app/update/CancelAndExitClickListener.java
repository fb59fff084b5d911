/*
 * Click handler that abandons a download and exits the app. It marks the activity cancelled,
 * removes the progress notification and tells the update manager. It then finishes this screen and
 * every activity the application tracks.
 */
package com.leo.post.app.update;

import android.view.View;

import com.leo.post.app.PostApplication;

final class CancelAndExitClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    CancelAndExitClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.isCancelled = true;
        activity.notifier.cancelProgressNotification();
        activity.updateManager.onCancelDownload();
        activity.finish();
        PostApplication.getInstance().finishAllActivities();
    }
}

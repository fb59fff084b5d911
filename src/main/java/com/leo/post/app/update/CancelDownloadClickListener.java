/*
 * Click handler that cancels a running download through the update manager and closes the screen.
 * When the activity's layoutParam is 3 it also finishes every tracked activity, so the whole app
 * closes instead of only this screen.
 */
package com.leo.post.app.update;

import android.view.View;

import com.leo.post.app.PostApplication;

final class CancelDownloadClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    CancelDownloadClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.isCancelled = true;
        activity.updateManager.onCancelDownload();
        if (activity.layoutParam == 3) {
            activity.finish();
            PostApplication.getInstance().finishAllActivities();
        } else {
            activity.finish();
        }
    }
}

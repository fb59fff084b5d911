/*
 * Click handler that asks the update manager to retry the download. The screen is left open and no
 * flag on the activity is changed.
 */
package com.leo.post.app.update;

import android.view.View;

final class RetryDownloadClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    RetryDownloadClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.updateManager.onRetryDownload();
    }
}

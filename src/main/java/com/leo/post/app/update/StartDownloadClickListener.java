/*
 * Click handler that confirms the download through the update manager. It makes the same call as
 * ConfirmDownloadClickListener and leaves the screen open.
 */
package com.leo.post.app.update;

import android.view.View;

final class StartDownloadClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    StartDownloadClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.updateManager.onConfirmDownload();
    }
}

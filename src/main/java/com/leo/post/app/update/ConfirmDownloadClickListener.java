/*
 * Click handler that asks the update manager to start the download. The screen is left open and no
 * flag on the activity is changed.
 */
package com.leo.post.app.update;

import android.view.View;

final class ConfirmDownloadClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    ConfirmDownloadClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.updateManager.onConfirmDownload();
    }
}

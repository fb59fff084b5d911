/*
 * Click handler that declines an update. It marks the activity cancelled, tells the update manager
 * to cancel the update, then closes the screen.
 */
package com.leo.post.app.update;

import android.view.View;

final class CancelUpdateClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    CancelUpdateClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.isCancelled = true;
        activity.updateManager.onCancelUpdate();
        activity.finish();
    }
}

/*
 * Click handler that only closes the update activity. It does not notify the update manager or
 * change any notification.
 */
package com.leo.post.app.update;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    DismissClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

/*
 * Click handler that only finishes the update activity. The update manager, the notifications and
 * the cancelled flag are left as they are.
 */
package com.leo.post.app.update;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    FinishClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

/*
 * Click handler that reports a check-update event through Analytics. A click changes nothing on
 * the screen and makes no call to the update manager.
 */
package com.leo.post.app.update;

import android.view.View;

import com.leo.post.app.Analytics;

final class ActionClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    ActionClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Analytics.checkUpdate();
    }
}

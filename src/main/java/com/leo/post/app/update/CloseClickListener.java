/*
 * Click handler that only finishes the update activity. It leaves the update manager and every
 * notification untouched.
 */
package com.leo.post.app.update;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    CloseClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView) {
        activity.finish();
    }
}

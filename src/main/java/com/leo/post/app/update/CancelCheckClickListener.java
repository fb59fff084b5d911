/*
 * Click handler that aborts an update check. It stops the animation it was given, marks the
 * activity cancelled, tells the update manager to cancel the check and closes the screen.
 */
package com.leo.post.app.update;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

final class CancelCheckClickListener implements View.OnClickListener {
    final UpdateActivity activity;
    final AnimationDrawable drawable;

    CancelCheckClickListener(UpdateActivity activity, AnimationDrawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public final void onClick(View paramView) {
        drawable.stop();
        activity.isCancelled = true;
        activity.updateManager.onCancelCheck();
        activity.finish();
    }
}

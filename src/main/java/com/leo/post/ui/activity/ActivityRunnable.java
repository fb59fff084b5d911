/*
 * A Runnable that, when run, hands its BaseStudioActivity to StudioHelper.attach; it holds no
 * other state.
 */
package com.leo.post.ui.activity;

import com.leo.post.ui.helper.StudioHelper;

final class ActivityRunnable implements Runnable {
    final BaseStudioActivity activity;

    ActivityRunnable(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StudioHelper.attach(activity);
    }
}

/*
 * Hides the frame editor's tap hint: the hint layout is set to gone, its animation is stopped, and
 * any pending run of this runnable is removed from the layout's queue.
 */
package com.leo.post.ui.activity;

import android.view.View;

final class FrameEditHideRunnable implements Runnable {
    final FrameEditActivity activity;

    FrameEditHideRunnable(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.toastLayout.setVisibility(View.GONE);
        this.activity.tapAnim.stop();
        this.activity.toastLayout.removeCallbacks(this);
    }
}

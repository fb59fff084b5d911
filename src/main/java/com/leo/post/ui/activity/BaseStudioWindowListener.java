package com.leo.post.ui.activity;

import com.leo.post.ui.window.AnimationCallback;

/**
 * Told when an edit window's show animation runs; once it ends or is cancelled the studio takes
 * clicks, back and touches again.
 */
final class BaseStudioWindowListener implements AnimationCallback {
    final BaseStudioActivity activity;

    BaseStudioWindowListener(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onEnd() {
        activity.windowShowing = false;
    }

    @Override
    public final void onCancel() {
        activity.windowShowing = false;
    }
}

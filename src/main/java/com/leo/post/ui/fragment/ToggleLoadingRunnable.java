/*
 * Posted task that toggles the photo loading indicator. true starts loadingAnimation and shows
 * takePhotoProgress. false stops the animation and sets the progress view to GONE.
 */
package com.leo.post.ui.fragment;

import android.view.View;

final class ToggleLoadingRunnable implements Runnable {
    final CameraFragment fragment;
    final boolean visible;
    ToggleLoadingRunnable(CameraFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if (visible) {
            fragment.loadingAnimation.start();
            fragment.takePhotoProgress.setVisibility(View.VISIBLE);
        } else {
            fragment.loadingAnimation.stop();
            fragment.takePhotoProgress.setVisibility(View.GONE);
        }
    }
}

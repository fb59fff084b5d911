/*
 * Posted task that sets the template button to GONE, which removes it from layout so it no longer
 * takes up space.
 */
package com.leo.post.ui.fragment;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final CameraFragment fragment;

    HideViewRunnable(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.templateButton.setVisibility(View.GONE);
    }
}

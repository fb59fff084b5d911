/*
 * Passes each new size of the observed view to the fragment's adjustLayoutSize, then stores it in
 * previewWidth and previewHeight.
 */
package com.leo.post.ui.fragment;

import android.view.View;

final class LayoutChangeListener implements View.OnLayoutChangeListener {

    final CameraFragment fragment;

    LayoutChangeListener(CameraFragment cameraView) {
        this.fragment = cameraView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int previewWidth = right - left;
        int previewHeight = bottom - top;
        // A layout pass that moves the view without resizing it is ignored.
        if (previewWidth == oldRight - oldLeft && previewHeight == oldBottom - oldTop) {
            return;
        }
        // previewWidth and previewHeight still hold the previous size while adjustLayoutSize runs.
        fragment.adjustLayoutSize(previewWidth, previewHeight);
        fragment.previewWidth = previewWidth;
        fragment.previewHeight = previewHeight;
    }
}

/*
 * Called when the preview has saved a photo. It stores the path, sets sourceType to 258, shows the
 * next step, and then resets the shared takePhotoStart timestamp to zero.
 */
package com.leo.post.ui.fragment;

import com.leo.post.preview.GLPreviewView;

final class PreviewPathCallback implements GLPreviewView.PhotoSavedListener {
    final CameraFragment fragment;

    PreviewPathCallback(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPictureSaved(String path) {
        fragment.photoPath = path;
        fragment.sourceType = 258;
        long time = System.currentTimeMillis();
        fragment.showNextStep();
        CameraFragment.takePhotoStart = 0L;
    }
}

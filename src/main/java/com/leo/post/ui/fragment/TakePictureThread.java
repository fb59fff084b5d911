/*
 * Worker thread that first asks the preview view to take a picture with the given capture
 * callback, then runs fragment.pictureTask on this same thread, in that order.
 */
package com.leo.post.ui.fragment;

final class TakePictureThread extends Thread {
    final CameraFragment fragment;
    final CameraFragment.PhotoCaptureTask callback;
    TakePictureThread(CameraFragment cameraFragment, CameraFragment.PhotoCaptureTask photoCaptureTask) {
        fragment = cameraFragment;
        callback = photoCaptureTask;
    }

    @Override
    public final void run() {
        fragment.previewView.takePicture(callback);
        fragment.pictureTask.run();
    }
}

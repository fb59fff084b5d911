package com.leo.post.ui.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Written for this project (the class was missing): gestures on the shutter layout, fed by
 * CameraTouchListener. A tap takes a photo: the shutter zooms in, then CameraAnimatorListener runs
 * the camera transition and the capture. A long press switches to record mode; recording starts
 * when that animation ends, and CameraTouchListener stops it when the finger is lifted.
 */
final class CameraGestureListener implements GestureDetector.OnGestureListener {
    final CameraFragment fragment;

    CameraGestureListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Taken, so the detector goes on to report the tap or the long press.
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (!canCapture()) {
            return false;
        }
        // Cleared again once the picture has been taken (PhotoCaptureTask).
        fragment.capturing = true;
        fragment.zoomInView(fragment.photographView, new CameraAnimatorListener(this));
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        if (!canCapture()) {
            return;
        }
        fragment.takingPhoto = true;
        fragment.animateToRecordMode();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Only in camera mode, with the camera permission granted, and with no capture or recording
     * under way.
     */
    private boolean canCapture() {
        return fragment.mode == CameraFragment.CAMERA_MODE && !fragment.capturing && fragment.recordingStopped
                && fragment.permissionView.getVisibility() != View.VISIBLE;
    }
}

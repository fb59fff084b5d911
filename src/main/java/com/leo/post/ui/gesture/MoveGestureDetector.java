/*
 * Turns movement of two or more fingers into translation deltas by tracking the centroid of all
 * pointers. A pointer going down sets the reference centroid, and a pointer going up resets it to
 * the centroid of the remaining fingers. A move reports the offset from the reference once it
 * exceeds 2 pixels on either axis. Single-finger events are not handled and return false.
 */
package com.leo.post.ui.gesture;

import android.content.Context;
import android.view.MotionEvent;

public final class MoveGestureDetector {
    private Context mContext = null;
    private float mPrevX = 0;
    private float mPrevY = 0;
    private OnMoveListener mListener = null;

    public interface OnMoveListener {
        void onMove(float dx, float dy);
    }

    public MoveGestureDetector(Context context, OnMoveListener listener) {
        mContext = context;
        mListener = listener;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        boolean events = false;
        if (mListener != null) {
            // Pointer count; the centroid is computed only for two or more pointers.
            final int actionCode = event.getPointerCount();
            if (actionCode >= 2) {
                //点击点个数，大于等于两个时，才进行处理
                float x = 0, y = 0;
                for (int i = 0; i < actionCode; i ++) {
                    x += event.getX(i);
                    y += event.getY(i);
                }
                // Example: pointers at (100, 200) and (300, 400) give the centroid (200, 300).
                x /= actionCode;
                y /= actionCode;

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    // A new finger shifts the centroid, so the reference is reset rather than
                    // reported as a jump.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        mPrevX = x;
                        mPrevY = y;
                        break;
                    }

                    case MotionEvent.ACTION_POINTER_UP: {
                        // The lifting pointer leaves the centroid, so the reference point is reset
                        // to the centroid of the pointers that stay down.
                        final int upIndex = event.getActionIndex();
                        float rx = 0, ry = 0;
                        for (int i = 0; i < actionCode; i ++) {
                            if (i != upIndex) {
                                rx += event.getX(i);
                                ry += event.getY(i);
                            }
                        }
                        // The pointer count is at least 2 here, so the divisor is never zero. With
                        // two pointers the reference becomes the remaining finger's position.
                        mPrevX = rx / (actionCode - 1);
                        mPrevY = ry / (actionCode - 1);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        float dx = x - mPrevX;
                        float dy = y - mPrevY;
                        // Deltas of 2 pixels or less are held rather than dropped: the reference
                        // stays put, so small moves accumulate until they cross the threshold.
                        // Example: with a reference of 200, centroids of 201.5 and then 203 report
                        // dx = 3.
                        if (Math.abs(dx) > 2 ||
                                Math.abs(dy) > 2) {
                            mListener.onMove(dx, dy);
                            mPrevX = x;
                            mPrevY = y;
                        }
                        break;
                    }
                }
                // Multi-finger events are consumed even when no move was reported.
                events = true;
            }
        }
        return events;
    }
}

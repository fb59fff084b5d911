/*
 * Detects two-finger rotation. A second finger going down starts a gesture, unless a finger is
 * within the screen edge slop; in that case later moves are rechecked until both fingers are
 * clear. While a gesture is in progress, each move refreshes the span vectors and calls the
 * listener, and a true return makes the current event the new reference. A pointer lift or a
 * cancel ends the gesture. getRotationDegrees gives the angle between the reference and current
 * finger vectors.
 */
package com.leo.post.ui.gesture;

import android.content.Context;
import android.view.MotionEvent;

public final class RotateGestureDetector extends TwoPointerGestureDetector {
    private final OnRotateListener mListener;
    private boolean mSloppyGesture;

    public RotateGestureDetector(Context context, OnRotateListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected final void handleStartEvent(int action,
                                          MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                resetState(); // 重置状态
                // The first update takes both span vectors from this same event, so the initial
                // rotation is zero.
                mStartEvent = MotionEvent.obtain(event);
                mTimeDelta = 0;

                updateStateByEvent(event);

                // A start near an edge is marked sloppy, and the gesture stays inactive until a
                // later move has both fingers clear of the edges.
                mSloppyGesture = isEdgeTouched(event);
                if (!mSloppyGesture) {
                    mInProgress = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Only a pending sloppy start is rechecked; a move without one is ignored.
                if (!mSloppyGesture) {
                    break;
                }

                mSloppyGesture = isEdgeTouched(event);
                if (!mSloppyGesture) {
                    mInProgress = true;
                }
                break;
        }
    }

    @Override
    protected final void handleInProgressEvent(int action,
                                               MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
                updateStateByEvent(event);
                resetState();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);
                // The ratio of current to starting pressure. The listener is called only when it
                // exceeds 0.67; for example, pressures of 0.5 and 0.6 give 0.83, which passes.
                final float scaleFactor = (mCurrPressure / mPrevPressure);
                if (scaleFactor > 0.67f) {
                    final boolean updatePrevious = mListener.onRotate(this);
                    // Returning true makes this event the new reference, so the next angle is
                    // incremental. Returning false keeps measuring from the original start.
                    if (updatePrevious) {
                        mStartEvent.recycle();
                        mStartEvent = MotionEvent.obtain(event);
                    }
                }
                break;
        }
    }

    public static interface OnRotateListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    /**
     * A listener that never moves the reference, so angles stay cumulative from the start of the
     * gesture.
     */
    public static class SimpleRotateListener implements OnRotateListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    @Override
    protected final void resetState() {
        super.resetState();
        // Also clears the sloppy flag, so a new gesture is checked against the edges afresh.
        mSloppyGesture = false;
    }

    public final float getRotationDegrees() {
        // atan2(y, x) gives each vector's angle in radians, and the start angle minus the current
        // angle is converted to degrees. Example: a start vector of (100, 0) and a current vector
        // of (0, 100) give −90, a clockwise turn because screen y points down. The result is not
        // wrapped, so crossing the ±180° line can give values up to ±360.
        return (float) ((Math.atan2(mPrevSpanY, mPrevSpanX) - Math.atan2(
                mCurrSpanY, mCurrSpanX)) * 180 / Math.PI);
    }
}

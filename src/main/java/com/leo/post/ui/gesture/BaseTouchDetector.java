/*
 * Base for multi-touch gesture detectors. onTouchEvent routes each masked action to a start
 * handler while no gesture is in progress, or to an in-progress handler otherwise, and always
 * reports the event as consumed. Subclasses set mStartEvent and mInProgress. updateStateByEvent
 * then keeps a copy of the latest event and records the elapsed time and pressures against the
 * start event. resetState recycles both stored events.
 */
package com.leo.post.ui.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseTouchDetector {
    protected final Context mContext;
    protected boolean mInProgress;

    protected MotionEvent mPrevEvent;
    protected MotionEvent mStartEvent;
    protected long mTimeDelta;
    protected float mPrevPressure;
    protected float mCurrPressure;

    public BaseTouchDetector(Context context) {
        mContext = context;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so a pointer going down or up gives the same
        // action code for any pointer.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (!mInProgress) {
            handleStartEvent(action, event);
        } else {
            handleInProgressEvent(action, event);
        }
        return true;
    }

    protected abstract void handleInProgressEvent(int action,
                                                  MotionEvent event);

    protected abstract void handleStartEvent(int action, MotionEvent event);

    /**
     * Updates the current state
     * @param event The current MotionEvent
     */
    protected void updateStateByEvent(MotionEvent event) {
        // Requires mStartEvent to be set. Time and pressure are measured against the gesture's
        // start event, not the previous event.
        final MotionEvent previousEvent = mStartEvent;

        if (mPrevEvent != null) {
            mPrevEvent.recycle();
            mPrevEvent = null;
        }
        // The incoming event is copied with obtain because the framework reuses dispatched events;
        // the old copy is recycled first.
        mPrevEvent = MotionEvent.obtain(event);

        mTimeDelta = event.getEventTime() - previousEvent.getEventTime();

        // Each pressure is read from the pointer at that event's action index.
        mCurrPressure = event.getPressure(event.getActionIndex());
        mPrevPressure = previousEvent.getPressure(previousEvent.getActionIndex());
    }

    /**
     * Resets the state value of the detector
     */
    protected void resetState() {
        if (mStartEvent != null) {
            mStartEvent.recycle();
            mStartEvent = null;
        }
        if (mPrevEvent != null) {
            mPrevEvent.recycle();
            mPrevEvent = null;
        }
        mInProgress = false;
    }
}

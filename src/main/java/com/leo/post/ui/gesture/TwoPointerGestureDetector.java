/*
 * Adds two-finger geometry to BaseTouchDetector. After the base update it stores the vector from
 * the first pointer to the second for the start event, and also for the new event when that event
 * has two pointers. isEdgeTouched checks the first and second pointers, in screen coordinates,
 * against an edge-slop band on all four sides of the display. Subclasses supply the start and
 * in-progress handlers.
 */
package com.leo.post.ui.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoPointerGestureDetector extends BaseTouchDetector {
    /**
     * Span vectors, second pointer minus first: Curr is for the latest event and Prev for the
     * reference start event.
     */
    protected float mCurrSpanX;
    protected float mCurrSpanY;
    protected float mPrevSpanX;
    protected float mPrevSpanY;

    private float mPrevPointerX;
    private float mPrevPointerY;
    private float mBottomEdge;
    private float mRightEdge;
    private final float mEdgeSlop;

    public TwoPointerGestureDetector(Context context) {
        super(context);
        // Edge slop in pixels, scaled to the device's density.
        mEdgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    protected final void updateStateByEvent(MotionEvent event) {
        super.updateStateByEvent(event);

        final MotionEvent start = mStartEvent;

        // With a single-pointer start nothing is updated. With a single-pointer current event, the
        // current span keeps its last value.
        if (start.getPointerCount() > 1) {
            mPrevPointerX = -1;
            mPrevPointerY = -1;
            final float px0 = start.getX(0);
            final float py0 = start.getY(0);
            final float px1 = start.getX(1);
            final float py1 = start.getY(1);
            // Example: pointers at (100, 100) and (200, 150) give a span of (100, 50).
            final float pvx = px1 - px0;
            final float pvy = py1 - py0;
            mPrevSpanX = pvx;
            mPrevSpanY = pvy;

            if (event.getPointerCount() > 1) {
                final float cx0 = event.getX(0);
                final float cy0 = event.getY(0);
                final float cx1 = event.getX(1);
                final float cy1 = event.getY(1);
                final float cvx = cx1 - cx0;
                final float cvy = cy1 - cy0;
                mCurrSpanX = cvx;
                mCurrSpanY = cvy;
            }
        }
    }

    /**
     * Return whether the input event is within the edge slop.Any event is within edge slop will be ignored
     */
    protected final boolean isEdgeTouched(MotionEvent event) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // The edges are recomputed on every call from the current display size.
        mRightEdge = metrics.widthPixels - mEdgeSlop;
        mBottomEdge = metrics.heightPixels - mEdgeSlop;

        final float edgeSlop = mEdgeSlop;
        final float rightSlop = mRightEdge;
        final float bottomSlop = mBottomEdge;

        float x0 = event.getRawX();
        float y0 = event.getRawY();

        float x1 = 0;
        float y1 = 0;
        // Raw coordinates are available here only for the first pointer. Its offset from the
        // view-relative position shifts the second pointer into screen space. Example: raw 150 and
        // view 50 give an offset of 100, so a second pointer at view x 300 becomes 400.
        float diff_x = event.getRawX() - event.getX();
        float diff_y = event.getRawY() - event.getY();
        // With a single pointer, x1 and y1 stay 0, which is below any positive slop, so such an
        // event counts as edge-touched.
        if (1 < event.getPointerCount()) {
            x1 = event.getX(1) + diff_x;
            y1 = event.getY(1) + diff_y;
        }

        boolean edgeTouchLeft = false;
        // A point is near the edge when it is within edgeSlop of the left or top, or beyond the
        // width or height minus edgeSlop.
        if (x0 < edgeSlop || y0 < edgeSlop
                || x0 > rightSlop || y0 > bottomSlop) {
            edgeTouchLeft = true;
        }

        boolean edgeTouchRight = false;
        if (x1 < edgeSlop || y1 < edgeSlop
                || x1 > rightSlop || y1 > bottomSlop) {
            edgeTouchRight = true;
        }

        boolean result = false;
        // Either pointer near an edge is enough: the result is the OR of the two checks.
        if (edgeTouchLeft && edgeTouchRight) {
            result = true;
        } else if (edgeTouchLeft || edgeTouchRight) {
            result = true;
        }

        return result;
    }

    /**
     * Handle the event that just touch the screen
     */
    @Override
    protected abstract void handleStartEvent(int action, MotionEvent event);

    /**
     * Handle the event that moving on the screen
     */
    @Override
    protected abstract void handleInProgressEvent(int action, MotionEvent event);

}

/*
 * ScrollView that tracks a coarse scroll state and yields touches that land on a registered
 * RecyclerView. When callbacks are enabled through setCallBack, each move sets the state to touch
 * and cancels any pending state runnable, and lifting the finger posts that runnable on mHandler.
 * Interception is skipped for touches inside the RecyclerView's visible area, so that list can
 * scroll on its own.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * <pre>自定义ScrollView</pre>
 */
public class LeoScrollView extends ScrollView {
    private static final String TAG = LeoScrollView.class.getSimpleName();
    private RecyclerView recyclerView;
    ScrollListener scrollViewListener = null;
    private boolean isCallBack = false;
    private boolean isTouchInRecycler = true;

    public LeoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeoScrollView(Context context) {
        this(context, null, 0);
    }

    public LeoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    int currentY = 0;
    /**
     * Starts idle; dispatchTouchEvent moves it to STATE_TOUCH while a finger is moving.
     */
    int scrollType = ScrollState.STATE_IDLE;
    private Runnable scrollRunnable = new ScrollStateRunnable(this);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Nothing is tracked unless setCallBack(true) was called; the event still reaches the
        // ScrollView either way.
        if (isCallBack) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // 触摸
                    scrollType = ScrollState.STATE_TOUCH;
                    getScrollY();
                    // Removing the pending runnable on every move means it runs only after the
                    // finger lifts, not during a drag.
                    mHandler.removeCallbacks(scrollRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    // 离开
                    mHandler.post(scrollRunnable);
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (recyclerView != null) {
            float x = event.getRawX();
            float y = event.getRawY();
            Rect rect = new Rect();
            recyclerView.getGlobalVisibleRect(rect);
            // The touch's raw coordinates are checked against the RecyclerView's global visible
            // rect; returning false leaves the gesture with that child instead of the scroll view
            // taking it.
            if (rect.contains((int) x, (int) y)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates this view.
     */
    ScrollHandler mHandler = new ScrollHandler();

    static final class ScrollHandler extends Handler {
    }


    public void setCallBack(boolean callBack) {
        isCallBack = callBack;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setTouchInRecycler(boolean touchInRecycler) {
        isTouchInRecycler = touchInRecycler;
    }

    /**
     * Groups the integer values that scrollType holds.
     */
    public static final class ScrollState {
        public static final int STATE_IDLE = 1;
        public static final int STATE_TOUCH = 2;
        public static final int STATE_FLING = 3;

        private static final int[] STATES = new int[]{
                STATE_IDLE,
                STATE_TOUCH,
                STATE_FLING,
        };

        protected ScrollState() {
        }
    }
}

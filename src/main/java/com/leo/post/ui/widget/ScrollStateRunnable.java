/*
 * Polls the scroll position every 50 ms to tell a fling from rest, keeping the last offset it saw
 * in the view's currentY.
 */
package com.leo.post.ui.widget;

final class ScrollStateRunnable implements Runnable {
    final LeoScrollView view;

    ScrollStateRunnable(LeoScrollView leoScrollView) {
        view = leoScrollView;
    }

    @Override
    public final void run() {
        // An unchanged offset means idle and stops polling. For example, currentY 200 and scrollY
        // 260 give FLING, store 260 and check again 50 ms later.
        if (view.getScrollY() == view.currentY) {
            view.scrollType = LeoScrollView.ScrollState.STATE_IDLE;
            if (view.scrollViewListener != null) {
                // the listener is not called here
            }
            view.mHandler.removeCallbacks(this);
        } else {
            view.scrollType = LeoScrollView.ScrollState.STATE_FLING;
            if (view.scrollViewListener != null) {
                // the listener is not called here
            }
            view.currentY = view.getScrollY();
            view.mHandler.postDelayed(this, 50);
        }
    }
}

/*
 * Runs 100 ms after each pause; while scrolling continues, it pauses the GIFs again and posts
 * another check, and it stops once the list is idle.
 */
package com.leo.post.ui.window;

final class ScrollIdleTask implements Runnable {
    final TableView.ScrollListener listener;

    ScrollIdleTask(TableView.ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (!listener.idle) {
            listener.scheduleGifRefresh();
        }
    }
}

package com.leo.post.ui.window;

public final class ClickGuard {

    public static long lastClickTime;

    /**
     * Uses a 500 ms window.
     */
    public static synchronized boolean isFastClick() {
        return isFastClick(500);
    }

    public static synchronized boolean isFastClick(int interval) {
        // True when the stored click time lies less than interval ms before or after now.
        long now = System.currentTimeMillis();
        long diff = lastClickTime - now;
        boolean withinInterval = diff > -interval && diff < interval;
        // Only a click that is let through starts a new window.
        if (!withinInterval) {
            lastClickTime = now;
        }
        return withinInterval;
    }
}

/*
 * Final step of EditWindow.dismiss(), with or without animation: hides the window and removes the
 * content view from its container.
 */
package com.leo.post.ui.window;

import android.view.View;

final class HideRunnable implements Runnable {
    final EditWindow window;

    HideRunnable(EditWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        window.setVisibility(View.GONE);
        if (window.mContainer.getChildCount() > 0) {
            window.mContainer.removeAllViews();
        }
    }
}

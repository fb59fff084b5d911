/*
 * Before each draw, once a successful load has set loadingEnabled and the list has at least one
 * child, it clears the flag and posts message 0 to the fragment's handler 500 ms later. This
 * happens once per load.
 */
package com.leo.post.ui.fragment;

import android.view.ViewTreeObserver;

final class StudioPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final StudioFragment fragment;

    StudioPreDrawListener(StudioFragment studioFragment) {
        this.fragment = studioFragment;
    }

    @Override
    public final boolean onPreDraw() {
        if (this.fragment.loadingEnabled && this.fragment.recyclerView.getChildCount() > 0) {
            this.fragment.loadingEnabled = false;
            this.fragment.handler.sendEmptyMessageDelayed(0, 500L);
        }
        // Returning true lets the frame draw normally.
        return true;
    }
}

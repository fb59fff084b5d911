package com.leo.post.ui.fragment;

import android.view.ViewTreeObserver;

/**
 * Written for this project (the class was missing): starts video playback once per refresh, on the
 * first frame after the refreshed list has laid out its rows, while the fragment is visible (state
 * 0x102). Returning true never blocks drawing.
 */
final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final HomeFragment fragment;

    LayoutPreDrawListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreDraw() {
        if (fragment.refreshed && fragment.recyclerView.getChildCount() > 0 && fragment.visibleState == 0x102) {
            fragment.refreshed = false;
            fragment.videoManager.start(fragment.recyclerView.getWidth(), fragment.recyclerView.getHeight());
        }
        return true;
    }
}

/*
 * Scroll listener that resumes the fragment's resource GIFs once scrolling goes idle, and stops
 * them through the static stopResourceGifs for any other state.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;

final class MattScrollStateListener extends RecyclerView.OnScrollListener {
    final MattFragment fragment;
    MattScrollStateListener(MattFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE){
            fragment.startResourceGifs();
        }else {
            MattFragment.stopResourceGifs(fragment);
        }
    }
}

package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * Written for this project (the class was missing): scroll events of the works feed, passed on to
 * the feed's video presenter as MeScrollListener does for the user's page. pageNumber keeps the
 * last scroll state for the scrolled callbacks; a stop on a non-empty list lets the presenter
 * pick the video to play.
 */
final class HomeScrollListener extends RecyclerView.OnScrollListener {
    final HomeFragment fragment;

    HomeScrollListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        fragment.pageNumber = newState;
        if (newState == RecyclerView.SCROLL_STATE_IDLE && fragment.adapter.getItemCount() > 0) {
            fragment.videoManager.onScrollIdle();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        fragment.videoManager.onScroll(fragment.pageNumber);
    }
}

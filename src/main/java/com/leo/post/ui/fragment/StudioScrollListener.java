/*
 * Stores each scroll state in the fragment's pageIndex field and passes it to the presenter on
 * every scroll.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;

final class StudioScrollListener extends RecyclerView.OnScrollListener {
    final StudioFragment fragment;

    StudioScrollListener(StudioFragment studioFragment) {
        this.fragment = studioFragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        this.fragment.pageIndex = i;
        // State 0 is idle. The next page is requested only once scrolling stops and at least one
        // item is loaded.
        if (i == 0 && this.fragment.adapter.getItemCount() > 0) {
            this.fragment.presenter.loadNextPage();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.fragment.presenter.updateScrollState(this.fragment.pageIndex);
    }
}

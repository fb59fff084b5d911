/*
 * Scroll listener that starts the fragment's named GIFs once the list comes to rest and stops them
 * while it is dragged or settling.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;

final class MattScrollListener extends RecyclerView.OnScrollListener {
    final MattFragment fragment;
    MattScrollListener(MattFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE){
            fragment.startNamedGifs();
        }else {
            fragment.stopNamedGifs();
        }
    }
}

/*
 * Passes scroll events of the recycler to the fragment's exposure helper. Each scroll step checks
 * exposure with the last scroll state, and an idle state with items present runs a full check.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;

final class MatterScrollListener extends RecyclerView.OnScrollListener {

    final MatterFragment fragment;
    MatterScrollListener(MatterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The scroll state is stored here; a value of 0 is RecyclerView.SCROLL_STATE_IDLE.
        fragment.scrollOffset = newState;
        if (newState == 0 && fragment.adapter.getItemCount() > 0) {
            fragment.exposureHelper.checkExposure();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        fragment.exposureHelper.checkExposure(fragment.scrollOffset);
    }
}

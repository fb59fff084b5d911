/*
 * Plays template GIF previews only while the list is at rest. Scroll state 0 (idle) calls
 * startGif. Dragging or settling calls stopGif.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;

final class TemplateScrollListener extends RecyclerView.OnScrollListener {
    final TemplateFragment fragment;

    TemplateScrollListener(TemplateFragment templateFragment) {
        this.fragment = templateFragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        super.onScrollStateChanged(recyclerView, i);
        if (i == 0) {
            this.fragment.startGif();
        } else {
            this.fragment.stopGif();
        }
    }
}

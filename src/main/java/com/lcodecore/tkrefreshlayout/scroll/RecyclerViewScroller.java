/*
 * Runnable that smoothly scrolls a RecyclerView to its last adapter position.
 */
package com.lcodecore.tkrefreshlayout.scroll;

import android.support.v7.widget.RecyclerView;

final class RecyclerViewScroller implements Runnable {

    final RecyclerView recyclerView;

    RecyclerViewScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        int count = recyclerView.getAdapter().getItemCount() - 1;
        // An empty adapter gives -1, so nothing is scrolled.
        if (count < 0) return;
        recyclerView.smoothScrollToPosition(count);
    }
}

/*
 * Runnable that jumps an AbsListView to its last adapter item by selecting it, with no scroll
 * animation.
 */
package com.lcodecore.tkrefreshlayout.scroll;

import android.widget.AbsListView;
import android.widget.ListAdapter;

final class AbsListViewScroller implements Runnable {

    final AbsListView absListView;

    AbsListViewScroller(AbsListView absListView) {
        this.absListView = absListView;
    }

    @Override
    public final void run() {
        // The last item's index is the adapter count minus one.
        int count = ((ListAdapter) absListView.getAdapter()).getCount() - 1;
        absListView.setSelection(count);
    }
}

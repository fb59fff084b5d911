/*
 * Adapts a LinearLayoutManager and its RecyclerView to PositionAccessor. Child lookups go to the
 * RecyclerView, which counts only the views currently attached, while visible positions and the
 * view-to-position mapping go to the layout manager, which works in adapter positions.
 */
package com.leo.post.list.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Implementation of the {@link PositionAccessor} to work with linear layout managers.
 */
public final class LinearPositionAccessor implements PositionAccessor {
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    public LinearPositionAccessor(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    /**
     * The index counts attached children, not adapter positions; index 0 is the first attached
     * child.
     */
    @Override
    public final View getChildAt(int index) {
        return recyclerView.getChildAt(index);
    }

    @Override
    public final int getChildCount() {
        return recyclerView.getChildCount();
    }

    @Override
    public final int findLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public final int findFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public final int getPosition(View view) {
        return layoutManager.getPosition(view);
    }
}

/*
 * Adapts a StaggeredGridLayoutManager and its RecyclerView to PositionAccessor. Each span reports
 * its own first and last visible positions, so the two find methods fold those per-span values
 * into a single range covering every span.
 */
package com.leo.post.list.scroll;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Implementation of the {@link PositionAccessor} to work with grid layout managers.
 */
public final class StaggeredPositionAccessor implements PositionAccessor {
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private RecyclerView recyclerView;

    public StaggeredPositionAccessor(StaggeredGridLayoutManager staggeredLayoutManager, RecyclerView recyclerView) {
        this.staggeredLayoutManager = staggeredLayoutManager;
        this.recyclerView = recyclerView;
    }

    @Override
    public final View getChildAt(int index) {
        return recyclerView.getChildAt(index);
    }

    @Override
    public final int getChildCount() {
        return recyclerView.getChildCount();
    }

    /**
     * Takes the largest per-span value, so spans reporting [7, 9, 8] give 9; because it starts
     * from 0, negative per-span values all yield 0.
     */
    @Override
    public final int findLastVisiblePosition() {
        int lastPosition = 0;
        // Passing null lets the layout manager allocate the array, with one entry per span.
        int[] lastPositions = this.staggeredLayoutManager.findLastVisibleItemPositions(null);
        for (int i : lastPositions)
            if (i > lastPosition)
                lastPosition = i;
        return lastPosition;
    }

    @Override
    public final int findFirstVisiblePosition() {
        // Takes the smallest per-span value, so [4, 3, 5] gives 3; a null or empty array leaves
        // the result at 0.
        int firstPosition = 0;
        int[] firstPositions = this.staggeredLayoutManager.findFirstVisibleItemPositions(null);
        if (firstPositions != null && firstPositions.length > 0) {
            firstPosition = firstPositions[0];
            final int lenght = firstPositions.length;
            for (int i = 1; i < lenght; i++) {
                if (firstPosition > firstPositions[i])
                    firstPosition = firstPositions[i];
            }
        }
        return firstPosition;
    }

    @Override
    public final int getPosition(View view) {
        // A null view maps to position 0 instead of being passed to the layout manager.
        return view == null ? 0 : this.staggeredLayoutManager.getPosition(view);
    }
}

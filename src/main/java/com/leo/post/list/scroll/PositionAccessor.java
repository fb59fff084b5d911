package com.leo.post.list.scroll;

import android.view.View;

/**
 * Interface to abstract to gain access to position information by linear or grid based layout
 * managers.
 */
public interface PositionAccessor {

    /**
     * Child indexes count attached views only, while positions are adapter positions.
     */
    View getChildAt(int index);

    int getChildCount();

    int findLastVisiblePosition();

    int findFirstVisiblePosition();

    int getPosition(View view);
}

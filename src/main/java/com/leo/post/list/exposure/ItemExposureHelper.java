package com.leo.post.list.exposure;

import com.leo.post.list.scroll.ItemProvider;
import com.leo.post.list.scroll.PositionAccessor;

/**
 * Written for this project (the class was missing): the grid's name for ExposurePresenter, with
 * the grid's names for its calls.
 */
public class ItemExposureHelper extends ExposurePresenter {

    public ItemExposureHelper(ItemProvider itemProvider, PositionAccessor positionAccessor) {
        super(itemProvider, positionAccessor);
    }

    /** As onListLayout. */
    public void setExposureArea(int width, int height) {
        onListLayout(width, height);
    }

    /** As onScrollIdle. */
    public void checkExposure() {
        onScrollIdle();
    }

    /** As onScroll. */
    public void checkExposure(int scrollState) {
        onScroll(scrollState);
    }

    /** As reset. */
    public void resetExposure() {
        reset();
    }
}

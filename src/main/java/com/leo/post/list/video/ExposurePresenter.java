package com.leo.post.list.video;

import com.leo.post.list.scroll.ItemProvider;
import com.leo.post.list.scroll.PositionAccessor;

/**
 * Written for this project (the class was missing): the video feed's name for the exposure
 * presenter; the work is done by com.leo.post.list.exposure.ExposurePresenter.
 */
public class ExposurePresenter extends com.leo.post.list.exposure.ExposurePresenter {

    public ExposurePresenter(ItemProvider itemProvider, PositionAccessor positionAccessor) {
        super(itemProvider, positionAccessor);
    }
}

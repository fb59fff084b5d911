package com.leo.post.list.exposure;

import android.view.View;

import com.leo.post.list.item.ItemListener;
import com.leo.post.list.item.ListItemData;
import com.leo.post.list.scroll.ItemProvider;
import com.leo.post.list.scroll.PositionAccessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Written for this project (the class was missing): tells the items of a list when they are
 * exposed, that is at least half on screen inside the list area (less the top and bottom
 * offsets). A newly exposed item gets onShow, an item that leaves gets onHide. While the list
 * scrolls only leaving items are handled; new ones are shown when it comes to rest. When the data
 * is replaced (reset), the exposed items get onRefresh.
 */
public class ExposurePresenter {
    /** Share of an item's height that must be inside the area to count as exposed. */
    private static final float MIN_VISIBLE = 0.5f;

    private final ItemProvider itemProvider;
    private final PositionAccessor positionAccessor;
    private final List<ListItemData> exposedItems = new ArrayList<>();
    private int width;
    private int height;
    private int topOffset;
    private int bottomOffset;
    private boolean started;

    public ExposurePresenter(ItemProvider itemProvider, PositionAccessor positionAccessor) {
        this.itemProvider = itemProvider;
        this.positionAccessor = positionAccessor;
    }

    /**
     * Pixels at the top and bottom of the list that do not count as on screen.
     */
    public void setOffsets(int top, int bottom) {
        topOffset = top;
        bottomOffset = bottom;
    }

    /**
     * Starts telling exposure for a list of this size and shows the items exposed now.
     */
    public void start(int width, int height) {
        started = true;
        onListLayout(width, height);
    }

    /**
     * Hides every exposed item and stops until the next start.
     */
    public void stop() {
        started = false;
        for (ListItemData item : exposedItems) {
            item.getListItem().onHide();
        }
        exposedItems.clear();
    }

    /**
     * The list has a new size; once started, exposure is checked again.
     */
    public void onListLayout(int width, int height) {
        this.width = width;
        this.height = height;
        if (started) {
            check(true);
        }
    }

    /**
     * Like start; used when the list comes back, e.g. after a dialog.
     */
    public void refresh(int width, int height) {
        start(width, height);
    }

    /**
     * The list came to rest.
     */
    public void onScrollIdle() {
        if (started) {
            check(true);
        }
    }

    /**
     * The list moved; scrollState is the RecyclerView scroll state.
     */
    public void onScroll(int scrollState) {
        if (started) {
            check(false);
        }
    }

    /**
     * The list data was replaced: the exposed items get onRefresh and are forgotten, so the next
     * check shows what is exposed then.
     */
    public void reset() {
        for (ListItemData item : exposedItems) {
            item.getListItem().onRefresh();
        }
        exposedItems.clear();
    }

    // The studio list and the works list call the same steps by these names.

    /** As start. */
    public void startPlayback(int width, int height) {
        start(width, height);
    }

    /** As stop. */
    public void stopPlayback() {
        stop();
    }

    /** As start. */
    public void updateExposure(int width, int height) {
        start(width, height);
    }

    /** As stop. */
    public void stopExposure() {
        stop();
    }

    /** As onScrollIdle. */
    public void loadNextPage() {
        onScrollIdle();
    }

    /** As onScroll. */
    public void updateScrollState(int scrollState) {
        onScroll(scrollState);
    }

    private void check(boolean showNew) {
        if (height <= 0) {
            return;
        }
        List<ListItemData> visible = new ArrayList<>();
        int count = positionAccessor.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = positionAccessor.getChildAt(i);
            if (view == null || visibleFraction(view) < MIN_VISIBLE) {
                continue;
            }
            int index = positionAccessor.getPosition(view);
            if (index < 0) {
                continue;
            }
            ItemListener listener = itemProvider.getItem(index);
            if (listener != null) {
                visible.add(new ListItemData().setItem(index, view, listener));
            }
        }
        Iterator<ListItemData> it = exposedItems.iterator();
        while (it.hasNext()) {
            ListItemData item = it.next();
            if (!visible.contains(item)) {
                item.getListItem().onHide();
                it.remove();
            }
        }
        if (showNew) {
            for (ListItemData item : visible) {
                if (!exposedItems.contains(item)) {
                    exposedItems.add(item);
                    item.getListItem().onShow();
                }
            }
        }
    }

    /**
     * Share of the view's height inside the area, 0..1.
     */
    private float visibleFraction(View view) {
        int viewHeight = view.getHeight();
        if (viewHeight <= 0 || view.getRight() <= 0 || (width > 0 && view.getLeft() >= width)) {
            return 0f;
        }
        int top = Math.max(view.getTop(), topOffset);
        int bottom = Math.min(view.getBottom(), height - bottomOffset);
        return Math.max(0, bottom - top) / (float) viewHeight;
    }
}

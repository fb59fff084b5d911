package com.leo.post.list.item;

/**
 * Class to listen for visiblity changes in a list item
 */
public interface ItemListener {
    /**
     * Called when item becomes visible to the user.
     */
    void onShow();

    /**
     * Called when item is out of the user's view
     */
    void onHide();

    /**
     * Called when previous cached data support update
     */
    void onRefresh();
}

package com.leo.post.list.scroll;

import com.leo.post.list.item.ItemListener;

/**
 * Interface to provide access to individual list items by their index.
 */
public interface ItemProvider {
    /**
     * Returns the listener for the item at this adapter index.
     */
    ItemListener getItem(int index);
}

/*
 * Footer list item of view type 4 whose state stays LOAD_MORE until it is set to NO_MORE.
 */
package com.leo.post.model;

import com.leo.network.model.BaseItem;

public class LoadMoreFooterItemBean extends BaseItem {

    public final static int LOAD_MORE = 1;
    public final static int NO_MORE = 2;

    public int state = LOAD_MORE;

    public LoadMoreFooterItemBean() {
        super(4);
    }
}

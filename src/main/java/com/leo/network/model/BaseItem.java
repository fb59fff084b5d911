/*
 * Abstract serializable base for list items that fixes a view type at construction; the int
 * constants name the view types in use. Subclasses override getId when they have an id.
 */
package com.leo.network.model;

import java.io.Serializable;

public abstract class BaseItem implements Serializable {
    /**
     * 个人作品
     */
    public static final transient int VIEW_TYPE_ME_WORK = 1;

    /**
     * 主界面作品
     */
    public static final transient int VIEW_TYPE_HOME_WORK = 2;

    /**
     * 本地素材
     */
    public static final transient int VIEW_TYPE_MATERIAL = 3;

    /**
     * 加载更多
     */
    public static final transient int VIEW_TYPE_LOAD_MORE_FOOTER = 4;

    /**
     * 主界面顶部
     */
    public static final transient int VIEW_HEAD = 5;

    /**
     * Because it is transient, Gson skips it and Java deserialization leaves it 0; Gson-built
     * subclasses get it from their no-arg constructor.
     */
    private final transient int mViewType;

    public BaseItem(int viewtype) {
        mViewType = viewtype;
    }

    public int getViewType() {
        return mViewType;
    }

    /**
     * Items without an id of their own (header, footer) return null.
     */
    public String getId() {
        return null;
    }
}

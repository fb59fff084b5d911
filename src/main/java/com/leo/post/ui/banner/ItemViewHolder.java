/*
 * Base RecyclerView holder that keeps the hosting Fragment, which subclasses use for Glide loads
 * and for reaching the activity's UI thread. Subclasses must bind a typed item at a position.
 */
package com.leo.post.ui.banner;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.leo.network.model.BaseItem;

public abstract class ItemViewHolder<T extends BaseItem> extends RecyclerView.ViewHolder {
    protected Fragment mFragment;

    public ItemViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.mFragment = fragment;
    }

    public abstract void bindItem(int position, T item);
}

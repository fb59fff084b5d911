/*
 * Stand-in for the WheelView library (com.wx.wheelview), which no registry serves; written from
 * the project's callers. The adapter of a WheelView: holds the wheel's data and leaves the row
 * views to bindView.
 */
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<T>();

    /** Replaces the rows; WheelView.setWheelData calls it. */
    public void setData(List<T> list) {
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView);
    }

    /** Makes (or refills the recycled convertView as) the row for position. */
    protected abstract View bindView(int position, View convertView);
}

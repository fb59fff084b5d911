/*
 * Supplies one swatch row per entry of the layout's color array, reusing inflated rows through a
 * holder kept in the view tag. Each row is painted from the array and marked when its ARGB value
 * equals the layout's current text color. The click listener changes that color and calls
 * notifyDataSetChanged, which re-binds every row so the mark moves.
 */
package com.leo.post.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.leo.post.R;

final class ColorAdapter extends BaseAdapter {
    final EditTextLayout layout;

    ColorAdapter(EditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public final int getCount() {
        return layout.mColors.length();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EditTextLayout.ColorHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, null);
            holder = layout.new ColorHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EditTextLayout.ColorHolder) convertView.getTag();
        }

        // Row 0 is drawn from a drawable resource instead of a flat fill, and its mark uses the
        // white-specific icon.
        if (position == 0) {
            holder.colorView.setBackgroundResource(R.drawable.text_color_white_bg);
        } else {
            holder.colorView.setBackgroundColor(layout.mColors.getColor(position, 0xFFFFFFFF));
        }
        // The comparison is on the full ARGB value, so if the array holds the same color twice,
        // both rows show the mark.
        if (layout.mColors.getColor(position, 0xFFFFFFFF) == layout.mTextColor) {
            holder.selectIv.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.selectIv.setImageResource(R.mipmap.color_white_selected);
            } else {
                holder.selectIv.setImageResource(R.mipmap.color_other_selected);
            }
        } else {
            holder.selectIv.setVisibility(View.GONE);
        }

        return convertView;
    }
}

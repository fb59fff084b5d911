/*
 * Fills the text colour picker of EditTextActivity from its colorArray typed array, one swatch per
 * entry, and puts a check mark on the entry equal to the activity's current color. Position 0 gets
 * a dedicated white background drawable instead of a flat colour and its own selected mark image;
 * every other position is painted with its array colour.
 */
package com.leo.post.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;

final class ColorAdapter extends RecyclerView.Adapter {
    final EditTextActivity activity;

    ColorAdapter(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EditTextActivity.ColorViewHolder holder = (EditTextActivity.ColorViewHolder) viewHolder;
        if (position == 0) {
            holder.colorView.setBackgroundResource(R.drawable.text_color_white_bg);
        } else {
            holder.colorView.setBackgroundColor(activity.colorArray.getColor(position, 0xffffffff));
        }
        // An entry with no colour value reads as opaque white, the same default used for the
        // swatch, so it is compared with the current colour as white.
        int currentColor = activity.colorArray.getColor(position, 0xffffffff);
        if (currentColor == activity.color) {
            holder.selectMark.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.selectMark.setImageResource(R.mipmap.color_white_selected);
            } else {
                holder.selectMark.setImageResource(R.mipmap.color_other_selected);
            }
        } else {
            holder.selectMark.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply layout params from
        // item_color's root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, null);
        return activity.new ColorViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        // The row count follows the typed array's length, so every array entry becomes one swatch.
        return activity.colorArray.length();
    }
}

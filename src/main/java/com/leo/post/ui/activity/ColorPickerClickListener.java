/*
 * Handles a tap on a color swatch in the text editor's color list. It stores the tapped color on
 * the activity, moves the selection mark from the previous swatch to this one, and restyles the
 * edit text with the new color.
 */
package com.leo.post.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.leo.post.R;
import com.leo.post.app.Analytics;

final class ColorPickerClickListener implements View.OnClickListener {
    final EditTextActivity.ColorViewHolder holder;
    final EditTextActivity activity;

    ColorPickerClickListener(EditTextActivity.ColorViewHolder viewHolder, EditTextActivity activity) {
        this.holder = viewHolder;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Read first, while activity.color still holds the old choice, because it is overwritten a
        // few lines below.
        int lastIndex = EditTextActivity.indexOfSelectedColor(activity);
        int position = this.holder.getAdapterPosition();
        // NO_POSITION means the holder is being removed or is not yet laid out, so the tap is
        // ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The -1 is the fallback returned if that index of the typed array holds no color.
        activity.color = activity.colorArray.getColor(position, -1);
        activity.colorRecycler.smoothScrollToPosition(position);
        this.holder.selectMark.setVisibility(View.VISIBLE);
        // Swatch 0 gets its own mark image; every other swatch shares a second one.
        if (position == 0) {
            this.holder.selectMark.setImageResource(R.mipmap.color_white_selected);
        } else {
            this.holder.selectMark.setImageResource(R.mipmap.color_other_selected);
        }
        // The previously selected item may be off screen; then let the adapter rebind it.
        RecyclerView.ViewHolder vh = activity.colorRecycler.findViewHolderForAdapterPosition(lastIndex);
        if (lastIndex == position) {
            // The tapped item is already the selected one; its mark stays shown.
        } else if (vh != null) {
            ((EditTextActivity.ColorViewHolder) vh).selectMark.setVisibility(View.GONE);
        } else {
            activity.colorAdapter.notifyItemChanged(lastIndex);
        }
        int color = activity.colorArray.getColor(this.holder.getAdapterPosition(), -1);
        activity.editText.setTextColor(color);
        activity.style.setColor(color);
        activity.editText.reset(activity.style);
        Analytics.recordSimpleEvent("z1214");
    }
}

/*
 * Binds the shared filters list to an endlessly scrolling RecyclerView. The item count is
 * Integer.MAX_VALUE, and each position maps to a filter by modulo. The filter whose id equals the
 * fragment's filterId is drawn bold in color c1, and all others are plain translucent white.
 * Changing filterId only takes effect on screen after the caller notifies the adapter.
 */
package com.leo.post.ui.fragment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.model.FiltterModel;
import com.leo.post.util.AppLogger;

final class FilterAdapter extends RecyclerView.Adapter {
    final CameraFragment fragment;

    FilterAdapter(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CameraFragment.FilterViewHolder filterHolder = (CameraFragment.FilterViewHolder) holder;
        // This logs on every bind. If the filters list is empty, the modulo below throws an
        // ArithmeticException.
        AppLogger.debug(CameraFragment.TAG, "size = " + fragment.filters.size());
        // The list scrolls endlessly, so positions wrap around the filter list.
        FiltterModel filtter = fragment.filters.get(position % fragment.filters.size());

        // Example: with 5 filters, position 12 binds filters.get(2), so the list repeats every 5
        // rows.
        filterHolder.nameText.setText(filtter.getMName());
        if (filtter.getMId().equals(fragment.filterId)) {
            TextPaint paint = filterHolder.nameText.getPaint();
            paint.setFakeBoldText(true);
            filterHolder.nameText.setTextColor(fragment.getResources().getColor(R.color.c1));
        } else {
            // Both branches set boldness and color explicitly, because a recycled holder keeps the
            // style of the item it showed before.
            TextPaint paint = filterHolder.nameText.getPaint();
            paint.setFakeBoldText(false);
            // The leading 99 is the alpha byte of an ARGB color, which makes the white roughly 60
            // percent opaque.
            filterHolder.nameText.setTextColor(Color.parseColor("#99ffffff"));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_filter, null);
        CameraFragment.FilterViewHolder filterHolder = fragment.new FilterViewHolder(view);
        return filterHolder;
    }

    @Override
    public final int getItemCount() {
        return Integer.MAX_VALUE;
    }
}

/*
 * Handles a tap on a camera filter tile. The tap is acted on only when the permission view is
 * hidden and the holder still has an adapter position. It then records filterIndex and maps the
 * position onto filters. If that filter's id differs from filterId, it updates filterId, redraws
 * the list, centers the tapped view and applies the filter to the preview.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.post.model.FiltterModel;

final class FilterItemClickListener
    implements android.view.View.OnClickListener
{

    FilterItemClickListener(CameraFragment.FilterViewHolder filterviewholder, CameraFragment camerafragment, View itemView)
    {
        holder = filterviewholder;
        fragment = camerafragment;
        view = itemView;
    }

    @Override
    public final void onClick(View clickedView)
    {
        boolean flag;
        // Taps are ignored while the permission view is VISIBLE (0).
        if (fragment.permissionView.getVisibility() == 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if (!flag)
        {
            int i = holder.getAdapterPosition();
            // getAdapterPosition is -1 while the holder has no position in the adapter.
            if (i >= 0)
            {
                fragment.filterIndex = i;
                // The position is taken modulo filters.size(), so positions wrap; with 10 filters,
                // position 13 maps to filter 3.
                int j = i % fragment.filters.size();
                FiltterModel filtterModel = (FiltterModel)fragment.filters.get(j);
                if (!fragment.filterId.equals(filtterModel.getMId()))
                {
                    fragment.filterId = filtterModel.getMId();
                    fragment.filterAdapter.notifyDataSetChanged();
                    fragment.scrollFilterToCenter((int)view.getX(), view.getWidth());
                    fragment.applyPreviewFilter(filtterModel);
                    return;
                }
            }
        }
    }

    final CameraFragment.FilterViewHolder holder;
    final CameraFragment fragment;
    final View view;
}

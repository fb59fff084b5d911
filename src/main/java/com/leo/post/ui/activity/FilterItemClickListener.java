/*
 * Click handler for one filter row. It maps the holder's adapter position onto filterModels with a
 * modulo, makes that filter current and redraws the strip so the highlight moves. It then scrolls
 * the tapped view toward the centre and reports the chosen filter to the activity.
 */
package com.leo.post.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.leo.post.model.FiltterModel;

final class FilterItemClickListener implements View.OnClickListener {
    private final BaseStudioActivity.FilterViewHolder holder;
    private final BaseStudioActivity activity;
    private final View view;

    FilterItemClickListener(BaseStudioActivity.FilterViewHolder holder, BaseStudioActivity activity, View view) {
        this.holder = holder;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        final int position = holder.getAdapterPosition();
        // NO_POSITION means the row is no longer bound to an adapter position, so there is no
        // filter to resolve.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        FiltterModel model = (FiltterModel) activity.filterModels.get(position % activity.filterModels.size());
        activity.currentFilterId = model.getMId();
        activity.filterAdapter.notifyDataSetChanged();
        activity.scrollToCenter((int) view.getX(), view.getWidth());
        activity.onFilterSelected(model);
    }
}

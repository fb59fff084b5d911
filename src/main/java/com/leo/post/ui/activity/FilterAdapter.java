/*
 * RecyclerView adapter that makes the studio's filter strip look endless: it reports
 * Integer.MAX_VALUE rows whenever filterModels is non-empty and maps each position back onto the
 * list with a modulo. Each bound row shows the filter name, in bold with color c1 when its id
 * equals currentFilterId and in translucent white otherwise.
 */
package com.leo.post.ui.activity;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.model.FiltterModel;

final class FilterAdapter extends RecyclerView.Adapter {
    private final BaseStudioActivity activity;

    FilterAdapter(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        BaseStudioActivity.FilterViewHolder viewHolder = (BaseStudioActivity.FilterViewHolder) holder;
        // Positions wrap around the list: with 5 filters, position 12 binds filterModels.get(2).
        FiltterModel model = (FiltterModel) activity.filterModels.get(i % activity.filterModels.size());
        viewHolder.filterNameText.setText(model.getMName());
        if (model.getMId().equals(activity.currentFilterId)) {
            viewHolder.filterNameText.getPaint().setFakeBoldText(true);
            viewHolder.filterNameText.setTextColor(activity.getResources().getColor(R.color.c1));
        } else {
            viewHolder.filterNameText.getPaint().setFakeBoldText(false);
            viewHolder.filterNameText.setTextColor(Color.parseColor("#99ffffff"));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_filter, null);
        return activity.new FilterViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        // An empty list reports zero rows, which also keeps the modulo in onBindViewHolder from
        // dividing by zero.
        return activity.filterModels.size() == 0 ? 0 : Integer.MAX_VALUE;
    }
}

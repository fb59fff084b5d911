package com.leo.post.ui.activity;

import android.view.View;

/**
 * Tap on a studio category: it becomes the selected one and its materials are loaded afresh.
 */
final class CategoryClickListener implements View.OnClickListener {
    final StudioActivity.CategoryAdapter adapter;
    final int position;

    CategoryClickListener(StudioActivity.CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.selectedPosition == position) {
            return;
        }
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        StudioActivity activity = adapter.getActivity();
        activity.lastCategory = adapter.dataSet.get(position).id;
        activity.studioFragment.loadData(activity.lastCategory, true);
    }
}

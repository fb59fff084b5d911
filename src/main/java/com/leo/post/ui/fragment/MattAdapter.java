/*
 * RecyclerView adapter for the matt method list that draws each row from the fragment's mattIcons
 * and selectedMattIndex. The item count comes from mattIds, so mattIcons must be at least as long.
 * Clicks go to MattItemClickListener, which moves the selection and posts the chosen method id.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;

final class MattAdapter extends RecyclerView.Adapter {
    final MattFragment fragment;
    MattAdapter(MattFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MattFragment.MattHolder mattHolder= (MattFragment.MattHolder) holder;
        // Set in both branches because a recycled holder may still show another row's marker.
        if (fragment.selectedMattIndex == position){
            mattHolder.selectView.setVisibility(View.VISIBLE);
        } else {
            mattHolder.selectView.setVisibility(View.GONE);
        }
        // Position 0 sets its drawable directly; every other icon goes through loadResourceGif.
        if (position == 0){
            mattHolder.iconView.setImageResource(fragment.mattIcons[0]);
        } else {
            MattFragment.loadResourceGif(fragment, fragment.mattIcons[position],mattHolder.iconView);
        }
        mattHolder.itemView.setOnClickListener(new MattItemClickListener(this,position,mattHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_matt,null);
        return fragment.new MattHolder(view);
    }

    @Override
    public final int getItemCount() {
        return fragment.mattIds.length;
    }
}

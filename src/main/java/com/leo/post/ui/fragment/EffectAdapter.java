/*
 * Binds the effect fragment's effectModels list to filter_item tiles in a RecyclerView, one tile
 * per model. Each tile gets the model's name and a preview image, and it looks selected when its
 * position equals selectedEffectIndex. Taps go to an EffectItemClickListener built from the
 * position, holder and model of that bind.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.model.EffectModel;

final class EffectAdapter extends android.support.v7.widget.RecyclerView.Adapter
{

    EffectAdapter(EffectFragment effectfragment)
    {
        fragment = effectfragment;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i)
    {
        EffectFragment.EffectViewHolder holder = (EffectFragment.EffectViewHolder)viewholder;
        EffectModel effectmodel = (EffectModel)fragment.effectModels.get(i);
        // k picks a color resource by cycling through AppDirs.videoColors by position; with 5
        // colors, position 7 uses index 2.
        int k = AppDirs.videoColors[i % AppDirs.videoColors.length];
        holder.nameText.setText(effectmodel.getName());
        // Row 0 shows its resource directly. Other rows first get the solid color, so a recycled
        // tile drops the previous row's image before loadGif runs.
        if (i == 0)
        {
            holder.gifView.setImageResource(effectmodel.getRes());
        } else
        {
            holder.gifView.setImageDrawable(new ColorDrawable(fragment.getResources().getColor(k)));
            EffectFragment.loadGif(fragment, effectmodel.getRes(), holder.gifView);
        }
        // The selected look is set both ways on every bind because holders are recycled;
        // visibility 0 is VISIBLE and 8 is GONE.
        if (i == fragment.selectedEffectIndex)
        {
            holder.selectView.setVisibility(0);
            holder.nameText.setSelected(true);
            holder.nameText.getPaint().setFakeBoldText(true);
        } else
        {
            holder.selectView.setVisibility(8);
            holder.nameText.setSelected(false);
            holder.nameText.getPaint().setFakeBoldText(false);
        }
        holder.itemView.setOnClickListener(new EffectItemClickListener(this, i, holder, effectmodel));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.filter_item, null);
        // EffectViewHolder is an inner class of EffectFragment, so it is created through the
        // fragment instance.
        return fragment.new EffectViewHolder(view);
    }

    @Override
    public final int getItemCount()
    {
        return fragment.effectModels.size();
    }

    final EffectFragment fragment;
}

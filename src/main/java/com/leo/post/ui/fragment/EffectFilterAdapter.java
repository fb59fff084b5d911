/*
 * Binds the effect fragment's filterModels to filter_item tiles. Positions covered by filterResIds
 * show a bundled image unless the model has an icon URL, while later positions always load the
 * icon through Glide over a color placeholder. A tile looks selected when its model name equals
 * selectedFilterName. Taps go to an EffectFilterClickListener that holds the model and position.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.model.FiltterModel;

final class EffectFilterAdapter extends android.support.v7.widget.RecyclerView.Adapter
{

    EffectFilterAdapter(EffectFragment effectfragment)
    {
        fragment = effectfragment;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i)
    {
        EffectFragment.EffectViewHolder holder = (EffectFragment.EffectViewHolder)viewholder;
        FiltterModel filtterModel = (FiltterModel)fragment.filterModels.get(i);
        holder.nameText.setText(filtterModel.getMName());
        // Only positions below filterResIds.length can fall back to a bundled drawable at the same
        // index. For example, with 3 ids, position 2 uses filterResIds[2] when its icon is empty,
        // while position 3 always goes through Glide.
        if (i < fragment.filterResIds.length)
        {
            if (!TextUtils.isEmpty(filtterModel.getMIcon()))
            {
                // The placeholder color is AppDirs.videoColors at the position modulo its length.
                int k = i % AppDirs.videoColors.length;
                com.bumptech.glide.Glide.with(fragment.getActivity()).load(filtterModel.getMIcon()).crossFade().centerCrop().placeholder(new ColorDrawable(fragment.getResources().getColor(AppDirs.videoColors[k]))).into(holder.gifView);
            } else
            {
                holder.gifView.setImageResource(fragment.filterResIds[i]);
            }
        } else
        {
            int j = i % AppDirs.videoColors.length;
            com.bumptech.glide.Glide.with(fragment.getActivity()).load(filtterModel.getMIcon()).crossFade().centerCrop().placeholder(new ColorDrawable(fragment.getResources().getColor(AppDirs.videoColors[j]))).into(holder.gifView);
        }
        // Selection is matched by name rather than position, so every model whose name equals
        // selectedFilterName shows as selected.
        if (filtterModel.getMName().equals(fragment.selectedFilterName))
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
        holder.itemView.setOnClickListener(new EffectFilterClickListener(this, filtterModel, i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.filter_item, null);
        return fragment.new EffectViewHolder(view);
    }

    @Override
    public final int getItemCount()
    {
        return fragment.filterModels.size();
    }

    final EffectFragment fragment;
}

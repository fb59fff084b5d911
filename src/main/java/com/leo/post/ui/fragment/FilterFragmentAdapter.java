/*
 * Binds FilterFragment's filterModels to filter_item tiles, each showing the model name, an image
 * and a selected state. Positions inside filterResIds use a bundled drawable when the model has no
 * icon URL, and every other case loads the icon through Glide over a color placeholder. Taps go to
 * a FilterFragmentItemClickListener that holds the bind position and model.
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

final class FilterFragmentAdapter extends android.support.v7.widget.RecyclerView.Adapter
{

    FilterFragmentAdapter(FilterFragment filterfragment)
    {
        fragment = filterfragment;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i)
    {
        FilterFragment.FilterViewHolder holder = (FilterFragment.FilterViewHolder)viewholder;
        FiltterModel filtterModel = (FiltterModel)fragment.filterModels.get(i);
        holder.nameText.setText(filtterModel.getMName());
        // For example, with 4 bundled ids, position 3 with an empty icon shows filterResIds[3],
        // while position 4 always loads its icon through Glide.
        if (i < fragment.filterResIds.length)
        {
            if (!TextUtils.isEmpty(filtterModel.getMIcon()))
            {
                // The placeholder color is AppDirs.videoColors at the position modulo its length,
                // shown until Glide finishes loading.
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
        // The selected look depends on a name match with selectedFilterName, and both states are
        // set on every bind because holders are recycled.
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
        holder.itemView.setOnClickListener(new FilterFragmentItemClickListener(this, i, filtterModel));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.filter_item, null);
        // FilterViewHolder is an inner class of FilterFragment, so it is created through the
        // fragment instance.
        return fragment.new FilterViewHolder(view);
    }

    @Override
    public final int getItemCount()
    {
        return fragment.filterModels.size();
    }

    final FilterFragment fragment;
}

/*
 * Feeds the fragment's shared templates list into a RecyclerView of category cells. The item count
 * is read from that list, so any change to it must be followed by notifyDataSetChanged. Position 0
 * is a 'none' cell with fixed text and icon. Every other position shows the template's name and
 * loads its icon remotely, with a loading placeholder shown until it arrives.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.network.model.WorkTemplateModel;
import com.leo.post.R;
import com.leo.post.util.ImageLoader;

final class CategoryAdapter extends RecyclerView.Adapter {
    final CameraFragment fragment;

    CategoryAdapter(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CameraFragment.CategoryViewHolder cateHolder = (CameraFragment.CategoryViewHolder) holder;
        // The model is fetched before the position check, so position 0 still needs an entry in
        // the list. Both template subscribers insert an empty placeholder there for this reason.
        WorkTemplateModel category = fragment.templates.get(position);
        if (position == 0) {
            cateHolder.nameText.setText(R.string.none);
            cateHolder.iconView.setImageResource(R.mipmap.home_classify_none);
        } else {
            cateHolder.nameText.setText(category.name);
            ImageLoader.Instance.loadWithPlaceholder(category.icon, cateHolder.iconView,
                    fragment.getResources().getDrawable(R.mipmap.home_classify_load));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_tv, null);
        // The holder is an inner class of CameraFragment, so it is created through the fragment
        // instance with a qualified new.
        CameraFragment.CategoryViewHolder holder = fragment.new CategoryViewHolder(view);
        return holder;
    }

    @Override
    public final int getItemCount() {
        return fragment.templates.size();
    }
}

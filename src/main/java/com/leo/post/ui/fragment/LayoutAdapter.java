/*
 * RecyclerView adapter that draws the fragment's layout models as icons. Each bind reads the
 * fragment's models list and selectedIndex, so the fragment owns all the state and the adapter
 * only renders it. Clicks go to LayoutItemClickListener, which moves the selection and posts the
 * chosen layout.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.model.LayoutModel;
import com.leo.post.util.ImageLoader;

final class LayoutAdapter extends RecyclerView.Adapter{
    final LayoutFragment fragment;
    LayoutAdapter(LayoutFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LayoutFragment.ColorHolder colorHolder = (LayoutFragment.ColorHolder) viewHolder;
        LayoutModel model = fragment.models.get(position);
        // Placeholder colors cycle by position: with 5 colors, position 7 uses color index 2.
        int color = fragment.getResources().getColor(com.leo.post.app.AppDirs.videoColors[position % com.leo.post.app.AppDirs.videoColors.length]);
        ImageLoader.Instance.loadWithPlaceholder(model.getMIcon(), colorHolder.gifImage, new ColorDrawable(color));
        // Both branches set visibility and alpha because holders are recycled and may still show
        // another row's state; the selected row is fully opaque and the rest fade to 0.2.
        if (fragment.selectedIndex == position){
            colorHolder.selectView.setVisibility(View.VISIBLE);
            colorHolder.gifImage.setAlpha(1.0f);
        } else {
            colorHolder.selectView.setVisibility(View.GONE);
            colorHolder.gifImage.setAlpha(0.2f);
        }
        // A fresh listener is attached on each bind, so the captured position and model match what
        // the row now shows.
        colorHolder.itemView.setOnClickListener(new LayoutItemClickListener(this, position, model));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_template2,null);
        return fragment.new ColorHolder(view);
    }

    @Override
    public final int getItemCount() {
        return fragment.models.size();
    }
}

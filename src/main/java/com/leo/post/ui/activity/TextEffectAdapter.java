/*
 * Lists the text effects of EditTextActivity, one row per textNames entry. The row at
 * selectedEffect shows the select view, a selected bold name and its selected icon; every other
 * row hides these and shows its plain icon. Position 0 uses fixed mipmap images. Other positions
 * load animated icons from selectedIcons or noneIcons at the same index, so those arrays must
 * cover every textNames index.
 */
package com.leo.post.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;

final class TextEffectAdapter extends RecyclerView.Adapter {
    final EditTextActivity activity;

    TextEffectAdapter(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EditTextActivity.TextViewHolder holder = (EditTextActivity.TextViewHolder) viewHolder;
        holder.nameText.setText(activity.textNames[position]);
        if (position == activity.selectedEffect) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.nameText.setSelected(true);
            holder.nameText.getPaint().setFakeBoldText(true);
            if (position == 0) {
                holder.gifView.setImageResource(R.mipmap.text_none_bg_sel);
            } else {
                activity.loadGif(activity.selectedIcons[position], holder.gifView);
            }
        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.nameText.setSelected(false);
            holder.nameText.getPaint().setFakeBoldText(false);
            if (position == 0) {
                holder.gifView.setImageResource(R.mipmap.text_none_bg);
            } else {
                activity.loadGif(activity.noneIcons[position], holder.gifView);
            }
        }
        // A new listener is attached on every bind, replacing the old one, so a recycled row
        // always reports its current position.
        holder.itemView.setOnClickListener(new TextEffectClickListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply layout params from the root
        // of htext_item.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.htext_item, null);
        return activity.new TextViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        return activity.textNames.length;
    }
}

/*
 * Feeds the share grid one cell per entry in ShareManager.shareIconRes, each showing the icon and
 * the label at the same index, so shareLabelRes must be at least as long as shareIconRes. Cells
 * are recycled: a newly inflated view gets a GridItemHolder in its tag, and a reused view reads it
 * back, so the view lookups run once per view.
 */
package com.leo.post.ui.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.leo.post.R;
import com.leo.post.util.ShareManager;

final class ShareGridAdapter extends BaseAdapter {
    final ShareGridPopup popup;

    ShareGridAdapter(ShareGridPopup popup) {
        this.popup = popup;
    }

    @Override
    public final int getCount() {
        return ShareManager.shareIconRes.length;
    }

    @Override
    public final Object getItem(int position) {
        // The position serves as both item and id; the grid's click listener works from positions
        // alone.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ShareGridPopup.GridItemHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_pop_item, null);
            holder = popup.new GridItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShareGridPopup.GridItemHolder) convertView.getTag();
        }

        holder.icon.setImageResource(ShareManager.shareIconRes[position]);
        holder.label.setText(ShareManager.shareLabelRes[position]);

        return convertView;
    }
}

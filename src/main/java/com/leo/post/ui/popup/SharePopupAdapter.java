/*
 * Supplies one list row per entry in SharePopup.items, each showing that string. A newly inflated
 * row gets a ShareItemHolder in its tag and a recycled row reads it back, so the label lookup runs
 * once per view. Position doubles as both item and id.
 */
package com.leo.post.ui.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.leo.post.R;

final class SharePopupAdapter extends BaseAdapter {
    final SharePopup popup;

    SharePopupAdapter(SharePopup popup) {
        this.popup = popup;
    }

    @Override
    public final int getCount() {
        return popup.items.length;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SharePopup.ShareItemHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pop_item, null);
            holder = popup.new ShareItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SharePopup.ShareItemHolder) convertView.getTag();
        }

        holder.label.setText(popup.items[position]);

        return convertView;
    }
}

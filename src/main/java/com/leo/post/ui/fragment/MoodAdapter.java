/*
 * A list adapter with one item per entry of MatterFragment.mSmallMoods, using the position as both
 * item and id. Each view keeps its GifHolder in its tag. The row at emojiIndex is drawn at 1.1
 * scale with its mood gif, and all other rows at 1.0 with the small mood image.
 */
package com.leo.post.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.leo.post.R;

final class MoodAdapter extends BaseAdapter {

    final MatterFragment fragment;
    MoodAdapter(MatterFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return MatterFragment.mSmallMoods.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MatterFragment.GifHolder holder;
        // A recycled view already carries its holder in its tag, so each view is inflated and
        // looked up only once.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mood_title_item, null);
            holder = fragment.new GifHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MatterFragment.GifHolder) convertView.getTag();
        }
        MatterFragment.setMoodGif(fragment,position,holder.gifView);
        if (fragment.emojiIndex == position) {
            holder.gifView.setScaleX(1.1f);
            holder.gifView.setScaleY(1.1f);
            MatterFragment.setMoodGif(fragment,position,holder.gifView);
        } else {
            // A recycled view may come from the selected row, so its scale must be set back here.
            holder.gifView.setScaleX(1.0f);
            holder.gifView.setScaleY(1.0f);
            holder.gifView.setImageResource(MatterFragment.mSmallMoods[position]);
        }
        return convertView;
    }

}

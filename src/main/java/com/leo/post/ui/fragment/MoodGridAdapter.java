/*
 * Feeds the mood grid one cell per entry of MoodFragment.mMoods, using each position as both item
 * and id. A cell is inflated from item_mood once, keeps an EmojiHolder in its tag for reuse, and
 * on every bind asks the fragment to load that position's emoji into the holder's image view.
 */
package com.leo.post.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.leo.post.R;

final class MoodGridAdapter extends BaseAdapter {

  final MoodFragment fragment;

  MoodGridAdapter(MoodFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final int getCount() {
    return MoodFragment.mMoods.length;
  }

  @Override public final Object getItem(int position) {
    return position;
  }

  @Override public final long getItemId(int position) {
    return position;
  }

  @Override public final View getView(int position, View convertView, ViewGroup parent) {
    final MoodFragment.EmojiHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.item_mood, null);
      // EmojiHolder is an inner class of MoodFragment, so it has to be created through a fragment
      // instance with a qualified new.
      holder = fragment.new EmojiHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (MoodFragment.EmojiHolder) convertView.getTag();
    }
    fragment.loadEmoji(position, holder.imageView);
    return convertView;
  }
}

/*
 * Wheel adapter that shows each font name in the fragment's font wheel, drawn in that font's own
 * typeface. Rows are reused through a LabelHolder kept in the view's tag. The name comes from
 * fontNames and the typeface from fonts at the same position, so the two lists must stay aligned.
 */
package com.leo.post.ui.fragment;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.post.R;
import com.leo.post.model.FontModel;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FontManager;

/**
 * 字体
 */
final class FontWheelAdapter extends com.wx.wheelview.adapter.BaseWheelAdapter
{
  final TextFragment fragment;

  FontWheelAdapter(TextFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  protected final View bindView(int position, View convertView)
  {
    TextFragment.LabelHolder holder;
    // A row is inflated and its holder cached in the tag only when there is no view to reuse;
    // otherwise the cached holder is read back.
    if (convertView == null)
    {
      holder = new TextFragment.LabelHolder();
      convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.item_wheel, (ViewGroup)null);
      holder.label = (TextView)convertView.findViewById(R.id.item_tv);
      convertView.setTag(holder);
    }
    else
    {
      holder = (TextFragment.LabelHolder)convertView.getTag();
    }

    // The label's width is set to the full screen width on every bind.
    holder.label.getLayoutParams().width = DisplayUtil.getScreenWidth();
    holder.label.setText((CharSequence)this.fragment.fontNames.get(position));
    FontModel font;
    Typeface typeface;
    // When no typeface is returned, the label falls back to the default typeface.
    if ((typeface = FontManager.getInstance().createTypeface((font = (FontModel)this.fragment.fonts.get(position)).getName(), font.getFont_id())) != null)
    {
      holder.label.setTypeface(typeface);
    }
    else
    {
      holder.label.setTypeface(Typeface.DEFAULT);
    }

    return convertView;
  }
}

/*
 * Reacts to a wheel selection by casting the item to FontModel, so the wheel must hold FontModel
 * items. It checks that FontManager can build a typeface for it and that the fragment has an
 * editor callback.
 */
package com.leo.post.ui.fragment;

import com.leo.post.model.FontModel;
import com.leo.post.util.FontManager;
import com.wx.wheelview.widget.WheelView;

/**
 * 字体
 */
final class FontWheelSelectListener implements WheelView.OnWheelItemSelectedListener
{
  final TextFragment fragment;

  FontWheelSelectListener(TextFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onItemSelected(int position, Object item)
  {
    FontModel font = (FontModel)item;
    if (FontManager.getInstance().createTypeface(font.getName(), font.getFont_id()) != null && this.fragment.editorCallback != null)
    {
      TextFragment.TextEditorListener listener = this.fragment.editorCallback;
      font.getName();
    }

  }
}

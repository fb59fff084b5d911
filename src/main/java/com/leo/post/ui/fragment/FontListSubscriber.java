/*
 * Handles the font-list response. When the call is ok and carries a font list, each network font
 * is wrapped as a FontModel and appended to the fragment's fonts. The whole list is then stored in
 * MaterialStore and the font wheel is rebuilt.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.NetFontModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.FontResponse;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.FontModel;
import com.leo.post.util.BaseSubscriber;

import java.util.Iterator;
import java.util.List;

/**
 * 字体
 */
final class FontListSubscriber extends BaseSubscriber
{
  final TextFragment fragment;

  FontListSubscriber(TextFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onNext(Object value)
  {
    value = (OkJson)value;
    super.onNext(value);
    if (((OkJson)value).ok)
    {
      List netFonts;
      // Fonts are appended rather than replaced, so entries already in the list stay, and a
      // repeated response adds its fonts a second time.
      if ((netFonts = ((FontResponse)((OkJson)value).data).mFonts) != null)
      {
        Iterator iterator = netFonts.iterator();

        while (iterator.hasNext())
        {
          NetFontModel netFont = (NetFontModel)iterator.next();
          FontModel font = new FontModel(netFont);
          this.fragment.fonts.add(font);
        }

        MaterialStore.Instance.setFonts(this.fragment.fonts);
        this.fragment.initFontWheel();
      }
    }

  }
}

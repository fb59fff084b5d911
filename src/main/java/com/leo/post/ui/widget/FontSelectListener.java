/*
 * Applies the font picked on the wheel to the edit view and its style, then re-applies the chosen
 * text effect.
 */
package com.leo.post.ui.widget;

import android.graphics.Typeface;

import com.leo.post.model.FontModel;
import com.leo.post.util.FontManager;
import com.wx.wheelview.widget.WheelView;

final class FontSelectListener implements WheelView.OnWheelItemSelectedListener {
    final EditTextLayout layout;

    FontSelectListener(EditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onItemSelected(int position, Object o) {
        FontModel fontModel = (FontModel) o;
        Typeface tf = FontManager.getInstance().createTypeface(fontModel.getName(), fontModel.getFont_id());
        // A font that does not resolve to a typeface changes nothing.
        if (tf != null) {
            layout.mEditTv.setTypeface(tf);
            layout.mStyle.setTypeface(tf, fontModel.getName(), fontModel.getFont_id());
            layout.mEditTv.reset(layout.mStyle);
            // The effect is posted, not applied inline, so it is applied on a later pass of the
            // message queue, after reset has run.
            layout.mEditTv.post(new ApplyTextEffectRunnable(this));
        }
    }
}

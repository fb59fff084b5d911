/*
 * Builds the font wheel's rows. Each position shows the name from mFontNames in the typeface of
 * the FontModel at the same index of mFonts, so the two lists must match in length and order. Rows
 * are reused through a holder kept in the view tag.
 */
package com.leo.post.ui.widget;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.leo.post.R;
import com.leo.post.model.FontModel;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FontManager;

final class FontWheelAdapter extends com.wx.wheelview.adapter.BaseWheelAdapter {
    final EditTextLayout layout;

    FontWheelAdapter(EditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    protected final View bindView(int position, View convertView){
        EditTextLayout.TextHolder textHolder = null;
        if (convertView == null) {
            textHolder = new EditTextLayout.TextHolder();
            // The row is inflated with the application context and no parent.
            convertView = LayoutInflater.from(layout.getContext().getApplicationContext()).inflate(R.layout.item_wheel, null);
            textHolder.text = (TextView) convertView.findViewById(R.id.item_tv);
            convertView.setTag(textHolder);
        } else {
            textHolder = (EditTextLayout.TextHolder) convertView.getTag();
        }
        // Each bind sizes the row to the screen width and a fifth of the panel root height, using
        // integer division: a 1003 px panel gives 200 px rows.
        textHolder.text.getLayoutParams().width = DisplayUtil.getScreenWidth();
        textHolder.text.getLayoutParams().height = layout.mPanelRootHeight / 5;
        String fontName = layout.mFontNames.get(position);
        textHolder.text.setText(fontName);

        FontModel fontModel = layout.mFonts.get(position);
        Typeface tf = FontManager.getInstance().createTypeface(fontModel.getName(), fontModel.getFont_id());
        // When createTypeface returns null, the view falls back to the default typeface so a
        // recycled row does not keep the typeface of an earlier position.
        if (tf != null) {
            textHolder.text.setTypeface(tf);
        } else {
            textHolder.text.setTypeface(Typeface.DEFAULT);
        }
        return convertView;
    }
}

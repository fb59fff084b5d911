/*
 * Applies a tapped swatch as the text color, refreshes the swatch marks, and keeps the edit view
 * and its style in step.
 */
package com.leo.post.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.leo.post.app.Analytics;

final class ColorItemClickListener implements AdapterView.OnItemClickListener {
    final EditTextLayout layout;

    ColorItemClickListener(EditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        layout.mTextColor = layout.mColors.getColor(position, 0xFFFFFFFF);
        layout.mColorAdapter.notifyDataSetChanged();
        // The alpha fraction becomes the top byte: mAlpha 0.5 gives (int) 127.5 = 127, so
        // 0xFFFF0000 shows as 0x7FFF0000, while the style gets the color without that alpha.
        layout.mEditTv.setTextColor(((int) (layout.mAlpha * 255F) << 24) | (layout.mTextColor & 0x00FFFFFF));
        layout.mStyle.setColor(layout.mTextColor);
        layout.mEditTv.reset(layout.mStyle);
        Analytics.recordSimpleEvent("z1214");
    }
}

/*
 * Builds the rows of the font wheel in EditTextActivity, reusing recycled row views through a
 * LabelHolder kept in each view's tag. Each row stretches its label to the screen width, shows the
 * alias at its position and draws it in the matching font. For that reason, fontAliases and fonts
 * must be indexed alike.
 */
package com.leo.post.ui.activity;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.leo.post.R;
import com.leo.post.model.FontModel;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FontManager;
import com.wx.wheelview.adapter.BaseWheelAdapter;

final class FontWheelAdapter extends BaseWheelAdapter {
    final EditTextActivity activity;

    FontWheelAdapter(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final View bindView(int position, View convertView) {
        EditTextActivity.LabelHolder holder;
        if (convertView == null) {
            holder = new EditTextActivity.LabelHolder();
            // Inflated from the application context with no parent, so the row is not attached and
            // the inflater does not apply the root's layout params.
            convertView = LayoutInflater.from(activity.getApplicationContext())
                    .inflate(R.layout.item_wheel, null);
            holder.label = (TextView) convertView.findViewById(R.id.item_tv);
            convertView.setTag(holder);
        } else {
            holder = (EditTextActivity.LabelHolder) convertView.getTag();
        }
        //先生成标签的宽度,然后赋给view
        holder.label.getLayoutParams().width = DisplayUtil.getScreenWidth();
        // The alias is taken from fontAliases at the same position as the font below, so both
        // lists must hold an entry for every row.
        holder.label.setText(activity.fontAliases.get(position));

        //字体切换
        FontModel font = activity.fonts.get(position);
        Typeface typeface = FontManager.getInstance().createTypeface(font.getName(), font.getFont_id());
        // A null typeface falls back to the default, so a recycled row does not keep an earlier font.
        if (typeface != null) {
            holder.label.setTypeface(typeface);
        } else {
            holder.label.setTypeface(Typeface.DEFAULT);
        }
        return convertView;
    }
}

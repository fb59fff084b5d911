/*
 * Applies a font picked on the wheel. When FontManager builds a typeface, it is set on the edit
 * text and recorded in the style. The text is then reset with that style and given the first
 * effect, and the chosen effect is reapplied afterwards by a posted ApplyEffectRunnable.
 */
package com.leo.post.ui.activity;

import android.graphics.Typeface;

import com.leo.post.model.FontModel;
import com.leo.post.util.FontManager;
import com.wx.wheelview.widget.WheelView;

final class FontSelectListener implements WheelView.OnWheelItemSelectedListener {
    final EditTextActivity activity;

    FontSelectListener(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(int position, Object o) {
        FontModel fontModel = (FontModel) o;
        Typeface typeface = FontManager.getInstance().createTypeface(fontModel.getName(), fontModel.getFont_id());
        // A null typeface leaves the text and the style untouched.
        if (typeface != null) {
            //记录字体
            activity.editText.setTypeface(typeface);
            //记录reset前的样式名称
            activity.style.setTypeface(typeface, fontModel.getName(), fontModel.getFont_id());
            activity.editText.reset(activity.style);
            //重新应用默认样式
            activity.editText.setTextEffects(activity.textNames[0]);
            //稍后重新应用所选特效
            activity.editText.post(new ApplyEffectRunnable(this));
        }
    }
}

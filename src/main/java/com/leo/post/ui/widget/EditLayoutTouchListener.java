package com.leo.post.ui.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.leo.post.app.Analytics;

/**
 * Written for this project (the class was missing): touch handling of the edit area of
 * EditTextLayout, like ui/activity/EditTextTouchListener. A tap on the text goes back to typing
 * when another tab is open; a tap anywhere else saves the text.
 */
final class EditLayoutTouchListener implements View.OnTouchListener {
    final EditTextLayout layout;

    EditLayoutTouchListener(EditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            layout.mEditTv.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                Analytics.recordSimpleEvent("z1217");
                if (layout.mEditTv.getMode() == 4144) {
                    // Same as choosing the keyboard tab.
                    layout.onClick(layout.mTextKeyboard);
                }
            } else {
                Analytics.recordSimpleEvent("z1218");
                cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(layout.mEditTv);
                layout.saveEdit();
            }
        }
        return true;
    }
}

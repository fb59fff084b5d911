/*
 * Handles touches on the text editing screen, acting only on finger-up. A tap inside the edit
 * text's visible rectangle records an event and may switch to keyboard input. A tap anywhere else
 * records another event and closes the screen with its result. Returning true consumes every
 * event, downs and moves included.
 */
package com.leo.post.ui.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.leo.post.app.Analytics;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

final class EditTextTouchListener implements View.OnTouchListener {
    final EditTextActivity activity;

    EditTextTouchListener(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //点击输入框以外的区域退出
            Rect rect = new Rect();
            activity.editText.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                Analytics.recordSimpleEvent("z1217");
                // Only in mode 4144 does the tap open the keyboard, hide the text content panel,
                // switch to mode 4146, move the cursor to the end and select the keyboard tab.
                if (activity.editText.getMode() == 4144) {
                    KPSwitchConflictUtil.showKeyboard(activity.keyboardSwitchPanel, activity.editText);
                    activity.textContent.setVisibility(View.GONE);
                    activity.editText.setMode(4146);
                    activity.editText.setSelection(activity.editText.getText().length());
                    EditTextActivity.selectTab(activity, activity.keyboardButton);
                }
            } else {
                Analytics.recordSimpleEvent("z1218");
                activity.finishWithResult();
            }
        }
        return true;
    }
}

/*
 * On each global layout pass, judges whether the soft keyboard is up from the share of the view's
 * height still visible in the window. It acts only when that judgement differs from the last pass,
 * which is kept in panelSwitched. Going up focuses the edit text and shows its cursor. Going down
 * closes the screen if the keyboard tab was selected; otherwise it shows the text content panel
 * and loads fonts when the font tab is selected and no wheel exists.
 */
package com.leo.post.ui.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.leo.post.util.AppLogger;

final class EditTextKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditTextActivity activity;
    final View view;

    EditTextKeyboardListener(EditTextActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getHeight();
        // This value also subtracts the navigation bar height, and it only feeds the log line, not
        // the decision.
        int heightDifference = screenHeight - (r.bottom - r.top) - EditTextActivity.getNavigationBarHeight(activity);
        AppLogger.error(EditTextActivity.TAG, "keyboardHeight = " + heightDifference);
        //可视区域小于80%时认为键盘已弹出
        double widthDifference = (double) (r.bottom - r.top) / (double) screenHeight;
        // Example: 1500 visible px of 2000 gives 0.75, which is below 0.8, so the keyboard counts
        // as shown.
        boolean isPanel = widthDifference < 0.8d;
        if (isPanel != activity.panelSwitched) {
            if (isPanel) {
                activity.keyboardVisible = true;
                activity.editText.requestFocus();
                activity.editText.setCursorVisible(true);
            } else {
                activity.keyboardVisible = false;
                //如果之前已点键盘就关闭页面
                if (activity.keyboardButton.isSelected()) {
                    activity.finish();
                } else {
                    activity.textContent.setVisibility(View.VISIBLE);
                    if (activity.fontButton.isSelected() && activity.wheelView == null) {
                        activity.loadFonts();
                    }
                }
            }
        }
        activity.panelSwitched = isPanel;
    }
}

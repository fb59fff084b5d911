/*
 * On each global layout pass, judges whether the soft keyboard is shown from the share of the
 * view's height still visible. It acts only when that differs from the last state, kept in
 * isActive. When shown, the keyboard assist bar appears. When hidden, the bar is made invisible,
 * the content is shifted back, and the typed text updates the keyword or opens the edit page,
 * depending on mode.
 */
package com.leo.post.ui.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.leo.post.util.AppLogger;

final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditActivity activity;
    final View view;

    KeyboardVisibilityListener(EditActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getHeight();
        int heightDifference = screenHeight - (r.bottom - r.top);
        //可视区域小于80%时认为键盘已弹出
        double widthDifference = (double) (r.bottom - r.top) / (double) screenHeight;
        boolean isVisible = widthDifference < 0.8d;
        if (isVisible != activity.isActive) {
            if (isVisible) {
                activity.inputVisible = true;
                activity.keyboardAssistLayout.setVisibility(View.VISIBLE);
                AppLogger.debug(EditActivity.TAG, "keyboardHeight = " + heightDifference);
                Rect rect = new Rect();

            } else {
                activity.keyboardAssistLayout.setVisibility(View.INVISIBLE);
                //这里需要恢复
                activity.contentLayout.setTranslationY(0);
                //关闭键盘后记录
                activity.inputVisible = false;
                String text = activity.yinYangEditText.getText().toString();
                if (activity.mode == 0 && !activity.keyword.equals(text)) {
                    activity.keyword = text;
                }
                // Mode 3 reveals the pager and the edit page only while wasShown is false.
                if (activity.mode == 3 && !activity.wasShown) {
                    activity.viewPager.setVisibility(View.VISIBLE);
                    activity.showEditPage();
                }
            }
        }
        activity.isActive = isVisible;
    }
}

/*
 * Posted check that toggles the soft input and shows the keyboard switch panel, but only while the
 * text content panel is gone and the keyboard is not already visible.
 */
package com.leo.post.ui.activity;

import android.view.View;

final class ShowToolbarRunnable implements Runnable {
    final EditTextActivity activity;

    ShowToolbarRunnable(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.textContent.getVisibility() == View.GONE && !activity.keyboardVisible) {
            EditTextActivity.toggleSoftInput(activity);
            activity.keyboardSwitchPanel.setVisibility(View.VISIBLE);
        }
    }
}

package com.leo.post.ui.activity;

import android.view.View;

import com.leo.post.R;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

/**
 * While the keyboard is up for the text panel the studio's bottom bar is hidden; it comes back
 * when the keyboard goes, unless text mode is still showing its own panel.
 */
final class BaseStudioKeyboardListener implements KeyboardUtil.OnKeyboardShowingListener {
    final BaseStudioActivity activity;

    BaseStudioKeyboardListener(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyboardShowing(boolean isShowing) {
        View bottomView = activity.findViewById(R.id.bottom_view);
        if (isShowing) {
            bottomView.setVisibility(View.GONE);
        } else if (activity.studioState != BaseStudioActivity.StudioState.TEXT) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }
}

package com.leo.post.ui.activity;

import android.widget.PopupWindow;

import com.leo.post.R;

/**
 * The age picker closed: the arrow points down again.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final UserInfoActivity activity;

    PopupDismissListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.arrowImage.setImageResource(R.mipmap.arrow);
    }
}

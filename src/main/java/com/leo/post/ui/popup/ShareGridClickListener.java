/*
 * Hides the share grid when its root view is clicked and records the same analytics event that the
 * back key records.
 */
package com.leo.post.ui.popup;

import android.view.View;

import com.leo.post.app.Analytics;

final class ShareGridClickListener implements View.OnClickListener {
    final ShareGridPopup popup;

    ShareGridClickListener(ShareGridPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.hide();
        Analytics.recordSimpleEvent("z0121");
    }
}

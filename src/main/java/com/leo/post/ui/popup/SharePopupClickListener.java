/*
 * Hides the share list popup, with its exit animation, when its root view is clicked.
 */
package com.leo.post.ui.popup;

import android.view.View;

final class SharePopupClickListener implements View.OnClickListener {
    final SharePopup popup;

    SharePopupClickListener(SharePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.hide();
    }
}

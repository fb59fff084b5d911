/*
 * Hides the age popup, with its exit animation, whenever the popup's root view is clicked.
 */
package com.leo.post.ui.popup;

import android.view.View;

final class AgePopupClickListener implements View.OnClickListener {
    final AgePopup popup;

    AgePopupClickListener(AgePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.hide();
    }
}

/*
 * Hides the share list popup when the back key is released over its root view.
 */
package com.leo.post.ui.popup;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

final class SharePopupKeyListener implements View.OnKeyListener {
    final SharePopup popup;

    SharePopupKeyListener(SharePopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
            popup.hide();
        }
        // Returns false, so this listener never consumes the key event.
        return false;
    }
}

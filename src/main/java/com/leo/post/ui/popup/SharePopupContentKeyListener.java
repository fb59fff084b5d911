/*
 * Hides the share list popup when the back key is released over its content view.
 */
package com.leo.post.ui.popup;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

final class SharePopupContentKeyListener implements View.OnKeyListener {
    final SharePopup popup;

    SharePopupContentKeyListener(SharePopup popup) {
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

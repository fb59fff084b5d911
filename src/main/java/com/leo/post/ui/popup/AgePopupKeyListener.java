/*
 * Hides the age popup when the back key is released while its root view has focus.
 */
package com.leo.post.ui.popup;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

final class AgePopupKeyListener implements View.OnKeyListener {
    final AgePopup popup;

    AgePopupKeyListener(AgePopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
            popup.hide();
        }
        // Returns false, so the key event stays unconsumed and keeps being dispatched.
        return false;
    }
}

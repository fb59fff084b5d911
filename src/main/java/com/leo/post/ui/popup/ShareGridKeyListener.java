/*
 * On release of the back key over the share grid's root view, hides the grid and records the same
 * analytics event as a backdrop tap.
 */
package com.leo.post.ui.popup;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.leo.post.app.Analytics;

final class ShareGridKeyListener implements View.OnKeyListener {
    final ShareGridPopup popup;

    ShareGridKeyListener(ShareGridPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
            popup.hide();
            Analytics.recordSimpleEvent("z0121");
        }
        // Returns false in every case, so this listener never consumes the key event.
        return false;
    }
}

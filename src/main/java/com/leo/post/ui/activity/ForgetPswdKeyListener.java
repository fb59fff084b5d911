package com.leo.post.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Blocks the back key on the dialog.
 */
final class ForgetPswdKeyListener implements DialogInterface.OnKeyListener {
    final ForgetPswdActivity activity;

    ForgetPswdKeyListener(ForgetPswdActivity activity) {
        this.activity = activity;
    }

    // Consumes the back key so it does not close the dialog.
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed on both press and release; other keys keep their default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}

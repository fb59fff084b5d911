/*
 * Whenever the toast window is dismissed, removes any pending delayed dismiss so it cannot fire
 * against a later showing.
 */
package com.leo.post.ui.popup;

import android.widget.PopupWindow;

final class ToastDismissListener implements PopupWindow.OnDismissListener {
    final ToastPopup toast;

    ToastDismissListener(ToastPopup toast) {
        this.toast = toast;
    }

    @Override
    public final void onDismiss() {
        toast.handler.removeCallbacks(toast.dismissRunnable);
    }
}

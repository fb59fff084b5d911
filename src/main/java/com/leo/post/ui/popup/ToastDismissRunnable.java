/*
 * Delayed task that dismisses the toast window; an exception from dismiss is printed and swallowed
 * rather than propagated out of the handler.
 */
package com.leo.post.ui.popup;

final class ToastDismissRunnable implements Runnable {
    final ToastPopup toast;

    ToastDismissRunnable(ToastPopup toast) {
        this.toast = toast;
    }

    @Override
    public final void run() {
        try {
            toast.popupWindow.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Tracks the exit animation of the share list. animating is true while it runs, which makes
 * SharePopup.hide ignore further calls; at its end the window is dismissed and the flag cleared.
 */
package com.leo.post.ui.popup;

import android.view.animation.Animation;

final class SharePopupAnimListener implements Animation.AnimationListener {
    final SharePopup popup;

    SharePopupAnimListener(SharePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        popup.animating = true;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        popup.popupWindow.dismiss();
        popup.animating = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Tracks the exit animation of the share grid. animating is true while it runs, which makes
 * ShareGridPopup.hide ignore further calls; at its end the window is dismissed and the flag
 * cleared.
 */
package com.leo.post.ui.popup;

import android.view.animation.Animation;

final class ShareGridAnimListener implements Animation.AnimationListener {
    final ShareGridPopup popup;

    ShareGridAnimListener(ShareGridPopup popup) {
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

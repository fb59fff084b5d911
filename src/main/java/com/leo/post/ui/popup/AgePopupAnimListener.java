/*
 * Finishes AgePopup.hide: it dismisses the popup window once the exit animation on the panel ends,
 * so the window stays until the panel has slid away.
 */
package com.leo.post.ui.popup;

import android.view.animation.Animation;

final class AgePopupAnimListener implements Animation.AnimationListener {
    final AgePopup popup;

    AgePopupAnimListener(AgePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        popup.pop.dismiss();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

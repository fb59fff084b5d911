/*
 * Runs when the fade-out of a video cross-fade ends and makes the holder's current view fully
 * transparent. It does nothing when the current view is already the texture view, as when one
 * video follows another, so the video stays visible.
 */
package com.leo.post.ui.banner;

import android.animation.Animator;

final class HideOldViewListener implements Animator.AnimatorListener {
    final BannerViewHolder mOwner;

    HideOldViewListener(BannerViewHolder holder) {
        mOwner = holder;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (mOwner.mCurrentView != mOwner.mTextureView) {
            mOwner.mCurrentView.setAlpha(0);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}

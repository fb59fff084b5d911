/*
 * Drives an image banner through the cross-fade. It loads the file into the image view with Glide
 * at whichever point keeps the swap off screen, and hides the previous video view after its
 * fade-out. It then schedules the next switch after the banner's duration.
 */
package com.leo.post.ui.banner;

import android.animation.Animator;

import com.bumptech.glide.Glide;
import com.leo.post.app.PostApplication;
import com.leo.post.model.BannerModel;

final class ShowBannerListener implements Animator.AnimatorListener {
    final BannerViewHolder mOwner;
    final String mPath;
    final BannerModel mModel;

    ShowBannerListener(BannerViewHolder holder, String path, BannerModel model) {
        mOwner = holder;
        mPath = path;
        mModel = model;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // When coming from video, the image view is not showing yet, so the image can load as soon
        // as the fade-out starts.
        if (mOwner.mCurrentView != mOwner.mImageView) {
            Glide.with(PostApplication.getAppContext())
                    .load(mPath)
                    .into(mOwner.mImageView);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // If the outgoing view was the image itself, the new image loads only after it has dimmed
        // to half alpha. Otherwise the outgoing texture view is made transparent.
        if (mOwner.mCurrentView != mOwner.mImageView) {
            mOwner.mCurrentView.setAlpha(0);
        } else {
            Glide.with(PostApplication.getAppContext())
                    .load(mPath)
                    .into(mOwner.mImageView);
        }
        if (mOwner.mSwitchHandler != null) {
            // Clearing earlier switch messages first keeps a single timer pending, so an older
            // message cannot cut this banner short.
            mOwner.mSwitchHandler.removeMessages(0);
            mOwner.mSwitchHandler.sendEmptyMessageDelayed(0, mModel.getMDuration());
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}

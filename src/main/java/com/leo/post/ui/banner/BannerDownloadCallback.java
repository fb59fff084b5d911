/*
 * Receives download progress for one banner. On success it adds that banner to its holder's play
 * list and starts playback when it is the first entry. Until something is playable it advances the
 * holder's round progress bar, and never moves it backwards.
 */
package com.leo.post.ui.banner;

import android.view.View;

import com.leo.post.model.BannerModel;
import com.leo.post.util.DownloadTask;

final class BannerDownloadCallback implements DownloadTask.DownloadListener {
    final BannerViewHolder mOwner;
    final BannerModel mModel;

    BannerDownloadCallback(BannerViewHolder owner, BannerModel model) {
        mOwner = owner;
        mModel = model;
    }

    @Override
    public final void onDownload(int progress, int status) {
        if (status == DownloadTask.Status.SUCCESS) {
            // The first successful download while nothing is playable clears the list before
            // adding to it, and mPlayable then stays true.
            if (!mOwner.mPlayable) {
                mOwner.mBanners.clear();
                mOwner.mPlayable = true;
            }
            mOwner.mBanners.add(mModel);
            // Only the first entry starts playback. Later entries join the rotation that the
            // switch handler and completion listeners drive.
            if (mOwner.mBanners.size() == 1) {
                mOwner.playCurrentBanner();
            }
            mOwner.mProgressBar.setVisibility(View.GONE);
        } else {
            // Progress moves only forward, and it is ignored once a banner is playable.
            if (!mOwner.mPlayable && progress > mOwner.mProgressBar.getProgress()) {
                mOwner.mProgressBar.setProgress(progress);
            }
        }
    }
}

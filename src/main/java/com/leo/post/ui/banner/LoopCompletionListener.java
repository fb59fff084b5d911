/*
 * Handles the end of a video whose player was created in playCurrentBanner. It restarts the same
 * player while the holder's play count is within the repeat count, or while this video is the only
 * banner. Otherwise it moves on to the next banner.
 */
package com.leo.post.ui.banner;

import android.media.MediaPlayer;

final class LoopCompletionListener implements MediaPlayer.OnCompletionListener {
    final BannerViewHolder mBanner;
    final int mRepeatCount;
    final String mMediaId;

    LoopCompletionListener(BannerViewHolder holder, int count, String id) {
        mBanner = holder;
        mRepeatCount = count;
        mMediaId = id;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mBanner.mPlayCount ++;
        if (mBanner.mPlayCount <= mRepeatCount || (mBanner.mBanners.size() == 1 && mBanner.mBanners.get(0).getMId().equals(mMediaId))) {
            mBanner.mMediaPlayer.start();
        } else {
            mBanner.playCurrentBanner();
        }
    }
}

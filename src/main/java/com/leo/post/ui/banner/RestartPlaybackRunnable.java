/*
 * Runs on the UI thread after a prepared video has used up its repeats. If that video is still the
 * only banner it restarts the same player; otherwise it plays the next banner in rotation.
 */
package com.leo.post.ui.banner;

final class RestartPlaybackRunnable implements Runnable {
    final PrepareCompletionListener mCompletionListener;

    RestartPlaybackRunnable(PrepareCompletionListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public final void run() {
        if (mCompletionListener.mTask.mOwner.mBanners.size() == 1 && mCompletionListener.mTask.mOwner.mBanners.get(0).getMId().equals(mCompletionListener.mTask.mMediaId)) {
            mCompletionListener.mTask.mOwner.mMediaPlayer.start();
        } else {
            mCompletionListener.mTask.mOwner.playCurrentBanner();
        }
    }
}

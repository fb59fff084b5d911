/*
 * Creates, prepares and starts a MediaPlayer for a local video file on the AsyncTask's background
 * thread, and stores it directly in the holder's mMediaPlayer. If setup throws and the task was
 * not cancelled, message 0 tells the holder's handler to switch banners at once. In both outcomes
 * the player gets a completion listener that counts repeats.
 */
package com.leo.post.ui.banner;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

final class PrepareMediaTask extends AsyncTask {
    final BannerViewHolder mOwner;
    final String mPath;
    final int mRepeatCount;
    final String mMediaId;

    PrepareMediaTask(BannerViewHolder holder, String path, int count, String mediaId) {
        mOwner = holder;
        mPath = path;
        mRepeatCount = count;
        mMediaId = mediaId;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        mOwner.mMediaPlayer = new MediaPlayer();
        try {
            mOwner.mMediaPlayer.setDataSource(mPath);
            mOwner.mMediaPlayer.setSurface(mOwner.mSurface);
            mOwner.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mOwner.mMediaPlayer.prepare();
            mOwner.mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A task cancelled by pausePlayback or surface destruction does not schedule a switch.
            if (!isCancelled()) {
                mOwner.mSwitchHandler.sendEmptyMessage(0);
            }
        }
        //设置播放循环事件
        mOwner.mMediaPlayer.setOnCompletionListener(new PrepareCompletionListener(this));
        return null;
    }
}

/*
 * Starts the edit fragment's mediaPlayer once it reports prepared, reading the player from the
 * fragment rather than from mp.
 */
package com.leo.post.ui.fragment;

import android.media.MediaPlayer;

final class MediaPrepareListener implements MediaPlayer.OnPreparedListener {
    final VideoPrepareTask task;
    MediaPrepareListener(VideoPrepareTask task){
        this.task = task;
    }
    @Override
    public final void onPrepared(MediaPlayer mp) {
        task.fragment.mediaPlayer.start();
    }
}

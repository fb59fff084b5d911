/*
 * Background task that builds the edit fragment's MediaPlayer from videoPath and surface and
 * prepares it off the UI thread. MediaPrepareListener then starts playback. Errors from
 * setDataSource or prepare are only printed, and the task always returns null.
 */
package com.leo.post.ui.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.io.IOException;

final class VideoPrepareTask extends AsyncTask {
    final EditLoginOrRegisterFragment fragment;
    VideoPrepareTask(EditLoginOrRegisterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    protected final Object doInBackground(Object[] params) {
        // Stored in the fragment field at once, before it has a data source or is prepared.
        fragment.mediaPlayer = new MediaPlayer();
        try {
            fragment.mediaPlayer.setDataSource(fragment.videoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        fragment.mediaPlayer.setSurface(fragment.surface);
        fragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        fragment.mediaPlayer.setOnPreparedListener(new MediaPrepareListener(this));
        try {
            // prepare blocks until the player is ready, which is why it runs here; looping is set
            // only if prepare returns normally.
            fragment.mediaPlayer.prepare();
            fragment.mediaPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

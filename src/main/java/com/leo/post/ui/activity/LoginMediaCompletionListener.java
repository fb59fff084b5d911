/*
 * Restarts the login background video each time playback completes, so it plays in a continuous
 * loop.
 */
package com.leo.post.ui.activity;

import android.media.MediaPlayer;

final class LoginMediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final LoginActivity activity;

    LoginMediaCompletionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.videoView.start();
    }
}

/*
 * Error listener for the navigation screen's media player that logs the error codes. It returns
 * false, which tells MediaPlayer the error was not handled, so the completion listener is called.
 */
package com.leo.post.ui.activity;

import android.media.MediaPlayer;

import com.leo.post.util.AppLogger;

final class NavigationErrorListener implements MediaPlayer.OnErrorListener {
    final NavigationActivity.PlayerThread owner;

    NavigationErrorListener(NavigationActivity.PlayerThread thread) {
        this.owner = thread;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        AppLogger.error("STARTTIME", "NavigationActivity display() mPlayer.onError: what:" + what + ",extra:" + extra);
        return false;
    }
}

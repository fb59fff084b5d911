/*
 * Tears down the navigation screen's playback: it releases and clears the activity's media player
 * if one exists, quits the owning player thread, and finally passes null to setMediaPlayer.
 */
package com.leo.post.ui.activity;

final class NavigationReleaseRunnable implements Runnable {
    final NavigationActivity.PlayerThread owner;

    NavigationReleaseRunnable(NavigationActivity.PlayerThread thread) {
        this.owner = thread;
    }

    @Override
    public void run() {
        if (this.owner.activity.mediaPlayer != null) {
            this.owner.activity.mediaPlayer.release();
            this.owner.activity.mediaPlayer = null;
        }
        this.owner.quit();
        this.owner.activity.setMediaPlayer(null);
    }
}

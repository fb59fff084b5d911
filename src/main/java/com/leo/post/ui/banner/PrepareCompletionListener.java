/*
 * Completion handler for players created by PrepareMediaTask. It restarts playback while the play
 * count is within the task's repeat count. Past that count, it posts RestartPlaybackRunnable to
 * the activity's UI thread, which chooses between looping and switching.
 */
package com.leo.post.ui.banner;

import android.media.MediaPlayer;

final class PrepareCompletionListener implements MediaPlayer.OnCompletionListener {
    final PrepareMediaTask mTask;

    PrepareCompletionListener(PrepareMediaTask task) {
        mTask = task;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mTask.mOwner.mPlayCount ++;
        if (mTask.mOwner.mPlayCount > mTask.mRepeatCount) {
            mTask.mOwner.mFragment.getActivity().runOnUiThread(new RestartPlaybackRunnable(this));
        } else {
            mp.start();
        }
    }
}

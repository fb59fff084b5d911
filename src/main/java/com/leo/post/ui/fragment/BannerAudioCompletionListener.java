/*
 * Counts each finished play in the fragment's shared videoState. The player restarts while the
 * count stays at or below the task's loopCount; after that, a runnable on the UI thread decides
 * what plays next.
 */
package com.leo.post.ui.fragment;

import android.media.MediaPlayer;

final class BannerAudioCompletionListener implements MediaPlayer.OnCompletionListener {

	final BannerAudioTask task; 
	
	BannerAudioCompletionListener(BannerAudioTask task) {
		this.task = task;
	}

	@Override
	public final void onCompletion(MediaPlayer arg0) {
		task.fragment.videoState = task.fragment.videoState + 1;
		if(task.fragment.videoState <= task.loopCount)
		{
			arg0.start();
		}
		else
		{
			task.fragment.getActivity().runOnUiThread(new BannerAudioReplayRunnable(this));
		}
	}
}

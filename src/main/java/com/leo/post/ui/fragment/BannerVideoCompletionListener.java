/*
 * When the bundled clip ends, restarts it while no banner is downloaded. Once one is, switches to
 * the banner rotation on the UI thread, and skips that step if the fragment has no activity.
 */
package com.leo.post.ui.fragment;

import android.media.MediaPlayer;

final class BannerVideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final BannerVideoTask task; 
	
	BannerVideoCompletionListener(BannerVideoTask task) {
		this.task = task;
	}

	@Override
	public final void onCompletion(MediaPlayer arg0) {
		if(task.fragment.downloadedBanners.isEmpty()){
			task.fragment.mediaPlayer.start();
		}else {
			if(task.fragment.getActivity()!=null){
				task.fragment.getActivity().runOnUiThread(new BannerVideoReplayRunnable(this));
			}
		}
	}
}

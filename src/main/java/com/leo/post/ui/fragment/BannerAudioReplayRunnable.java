/*
 * Runs on the UI thread once an audio banner's loops are used up. If that banner is the only
 * downloaded one, the same player starts again; otherwise the rotation moves to the next banner.
 */
package com.leo.post.ui.fragment;

import com.leo.post.model.BannerModel;

final class BannerAudioReplayRunnable implements Runnable {

	final BannerAudioCompletionListener listener; 
	
	BannerAudioReplayRunnable(BannerAudioCompletionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		if(listener.task.fragment.downloadedBanners.size() == 1 && ((BannerModel) listener.task.fragment.downloadedBanners.get(0)).getMId().equals(listener.task.id))
			listener.task.fragment.mediaPlayer.start();
		else 
			listener.task.fragment.showNextBanner();
	}
}

/*
 * Counts finished plays in the fragment's videoState. It restarts the shared player while the
 * count is at most index, or every time when this banner is the only downloaded one; otherwise it
 * moves the rotation on.
 */
package com.leo.post.ui.fragment;

import android.media.MediaPlayer;

import com.leo.post.model.BannerModel;

final class BannerPlayCompletionListener implements MediaPlayer.OnCompletionListener {

	final Home2Fragment fragment; 
	final int index;
	final String id;

	BannerPlayCompletionListener(Home2Fragment fragment, int index,
			String id) {
		this.fragment = fragment;
		this.index = index;
		this.id = id;
	}
	
	@Override
	public final void onCompletion(MediaPlayer arg0) {
		fragment.videoState = fragment.videoState + 1;
		// Example: with index 2 and videoState 0 when playback began, ends 1 and 2 restart the
		// player, and end 3 shows the next banner.
		if(fragment.videoState <= index || (fragment.downloadedBanners.size() == 1 && ((BannerModel) fragment.downloadedBanners.get(0)).getMId().equals(id)))
			fragment.mediaPlayer.start();
		else
		{
			fragment.showNextBanner();
		}
	}
}

/*
 * Posted to the UI thread when the bundled clip ends with banners available, so showNextBanner
 * runs there.
 */
package com.leo.post.ui.fragment;

final class BannerVideoReplayRunnable implements Runnable {

	final BannerVideoCompletionListener listener; 
	
	BannerVideoReplayRunnable(BannerVideoCompletionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.task.fragment.showNextBanner();
	}
}

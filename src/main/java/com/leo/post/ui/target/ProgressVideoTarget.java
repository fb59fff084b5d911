/*
 * Drives a RoundProgressBar from a video download: the bar is shown at 0 when the load starts, set
 * to a whole percent as bytes arrive, and hidden when the load ends.
 */
package com.leo.post.ui.target;

import android.view.View;

import com.leo.post.ui.widget.RoundProgressBar;

import java.io.File;

public final class ProgressVideoTarget extends ProgressTarget<String, File>{
	private final RoundProgressBar progressBar;
	
	public ProgressVideoTarget(VideoTarget mTarget,RoundProgressBar progressBar) {
		super(mTarget);
		this.progressBar = progressBar;
	}

	@Override
	public final float getScale() {
		return 0.1f;
	}
	
	@Override
	protected final void onDownloadStart() {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
	}

	@Override
	protected final void onProgress(long progress, long total) {
		// Multiplying before dividing keeps precision in long arithmetic, e.g. 512 of 2048 bytes
		// gives 51200 / 2048 = 25.
		int percent = (int)( (progress * 100) / total);
		progressBar.setProgress(percent);
	}

	@Override
	protected final void onDownloadStop() {
		progressBar.setVisibility(View.GONE);
	}
}

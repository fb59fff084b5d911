/*
 * Runs on FramePlayer's decode thread: clamps frameIndex to the last frame, then decodes that
 * frame into nextFrame.
 */
package com.leo.post.studio;

final class FrameLoader implements Runnable {

	final FramePlayer player;

	FrameLoader(FramePlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		int max = player.frameCount - 1;
		if (player.frameIndex > max) {
			player.frameIndex = max;
		}
		player.nextFrame = player.decodeFrame();
	}

}

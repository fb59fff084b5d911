/*
 * Carries a single drawFrame call onto the worker thread that FrameSourceRenderer.advance starts.
 */
package com.leo.post.studio;

final class RenderRunnable implements Runnable {
	final FrameSourceRenderer renderer;

	RenderRunnable(FrameSourceRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void run() {
		renderer.drawFrame();
	}
}

/*
 * Pauses the render queue, hands the renderer the new clip list for path, recomputes the total
 * duration from it, and requests a frame.
 */
package com.leo.post.studio;

import java.util.List;

final class UpdateListTask implements Runnable
{
	final VideoStudioRenderer studio;
	final String path;
	final List clips;

	UpdateListTask(VideoStudioRenderer videoStudioRenderer, String path, List clips)
	{
		this.studio = videoStudioRenderer;
		this.path = path;
		this.clips = clips;
	}

	public final void run()
	{
        this.studio.renderQueue.pause();
		this.studio.renderer.setClips(this.path, this.clips);
		this.studio.computeDuration();
		this.studio.renderQueue.requestRender();
	}
}

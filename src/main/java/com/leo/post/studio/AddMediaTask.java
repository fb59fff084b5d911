/*
 * Adds a timed source to the studio's surface composer, recomputes the total duration only when
 * that source has a positive length, and then requests a frame.
 */
package com.leo.post.studio;

final class AddMediaTask implements Runnable
{
	final VideoStudioRenderer studio;

	final TimedSource source;

	AddMediaTask(VideoStudioRenderer videoStudioRenderer, TimedSource source)
	{
		this.studio = videoStudioRenderer;
		this.source = source;
	}

	public final void run()
	{
		this.studio.surfaceComposer.addSource(this.source);
		if (this.source.getDuration() > 0L) {
			this.studio.computeDuration();
		}
		this.studio.renderQueue.requestRender();
	}
}

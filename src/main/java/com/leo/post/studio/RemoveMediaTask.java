package com.leo.post.studio;

final class RemoveMediaTask implements Runnable
{
	final VideoStudioRenderer studio;

	final TimedSource source;

	RemoveMediaTask(VideoStudioRenderer videoStudioRenderer, TimedSource source)
	{
		this.studio = videoStudioRenderer;
		this.source = source;
	}

	public final void run()
	{
		this.studio.surfaceComposer.removeSource(this.source);
		// Only a StickerItem triggers a recompute and releaseSource. No frame is requested here.
		if ((this.source instanceof StickerItem)) {
			if (this.source.getDuration() > 0L) {
				this.studio.computeDuration();
			}
			((StickerItem)this.source).releaseSource();
		}
	}
}

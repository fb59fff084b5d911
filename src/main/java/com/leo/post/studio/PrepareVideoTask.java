/*
 * Prepares video playback. With no effect yet, it runs the studio's player setup and hands the
 * resulting effect to the renderer. Otherwise it reloads videoPath into the existing player,
 * starts it, and sizes both the effect and the video SurfaceTexture to the video's dimensions. A
 * frame is requested either way, even after a failed load.
 */
package com.leo.post.studio;

import java.io.IOException;

final class PrepareVideoTask implements Runnable
{
	final VideoStudioRenderer studio;

	PrepareVideoTask(VideoStudioRenderer videoStudioRenderer)
	{
		this.studio = videoStudioRenderer;
	}

	public final void run()
	{
		if (this.studio.effect == null)
		{
			this.studio.setupVideoPlayer();
			this.studio.renderer.setEffect(this.studio.effect);
			this.studio.renderer.onSizeChanged();
		}
		else
		{
			try
			{
				this.studio.mediaPlayer.reset();
				this.studio.mediaPlayer.setDataSource(this.studio.videoPath);
				this.studio.mediaPlayer.prepare();
				this.studio.mediaPlayer.start();
				this.studio.videoWidth = this.studio.mediaPlayer.getVideoWidth();
				this.studio.videoHeight = this.studio.mediaPlayer.getVideoHeight();
				this.studio.effect.setSize(this.studio.videoWidth, this.studio.videoHeight);
				this.studio.videoSurface.setDefaultBufferSize(this.studio.videoWidth, this.studio.videoHeight);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		this.studio.renderQueue.requestRender();
	}
}

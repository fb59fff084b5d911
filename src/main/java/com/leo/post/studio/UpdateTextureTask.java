/*
 * When the video size differs from the last displayed size, tells the renderer to resize first. It
 * then latches the newest video frame into the SurfaceTexture, copies its transform into
 * identityMatrix, and requests a frame.
 */
package com.leo.post.studio;

final class UpdateTextureTask implements Runnable
{
	final VideoStudioRenderer studio;

	UpdateTextureTask(VideoStudioRenderer videoStudioRenderer)
	{
		this.studio = videoStudioRenderer;
	}

	public final void run()
	{
        if ((this.studio.displayWidth != this.studio.videoWidth) || (this.studio.displayHeight != this.studio.videoHeight))
        {
            this.studio.displayWidth = this.studio.videoWidth;
            this.studio.displayHeight = this.studio.videoHeight;
            this.studio.renderer.onSizeChanged();
        }
        this.studio.videoSurface.updateTexImage();
        this.studio.videoSurface.getTransformMatrix(this.studio.identityMatrix);
        this.studio.renderQueue.requestRender();
	}
}

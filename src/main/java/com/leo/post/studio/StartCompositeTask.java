/*
 * Starts compositing. State moves to 34 only when it is 33. An OverlayDrawer is built over the
 * renderer's output with the recorder config, and the start and current times are reset to zero.
 */
package com.leo.post.studio;

import com.leo.post.composite.OverlayDrawer;
import com.leo.post.composite.VideoRecorder;

final class StartCompositeTask implements Runnable
{
	final VideoStudioRenderer studio;
	final VideoRecorder config;

	StartCompositeTask(VideoStudioRenderer videoStudioRenderer, VideoRecorder config)
	{
		this.studio = videoStudioRenderer;
		this.config = config;
	}

	public final void run()
	{
        if (this.studio.state == 33) {
            this.studio.state = 34;
        }
        this.studio.overlay = new OverlayDrawer(this.studio.renderer.getOutput(), this.config);
        this.studio.setStartTime(0L);
        this.studio.setCurrentTime(0L);
	}
}

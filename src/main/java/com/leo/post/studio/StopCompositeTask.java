package com.leo.post.studio;

/**
 * Ends compositing by dropping the OverlayDrawer and moving state 34 back to 33, leaving any other
 * state as it is.
 */
final class StopCompositeTask implements Runnable
{
	final VideoStudioRenderer studio;

	StopCompositeTask(VideoStudioRenderer videoStudioRenderer)
	{
		this.studio = videoStudioRenderer;
	}

	public final void run()
	{
        this.studio.overlay = null;
        if (this.studio.state == 34) {
            this.studio.state = 33;
        }
	}
}

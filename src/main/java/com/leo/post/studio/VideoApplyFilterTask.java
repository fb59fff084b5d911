/*
 * Applies the given Filter through the studio and then requests a frame so the change is drawn.
 */
package com.leo.post.studio;

import com.leo.post.model.editor.Filter;

final class VideoApplyFilterTask implements Runnable
{
	final VideoStudioRenderer studio;

	final Filter filter;

	VideoApplyFilterTask(VideoStudioRenderer videoStudioRenderer, Filter filter)
	{
		this.studio = videoStudioRenderer;
		this.filter = filter;
	}

	public final void run()
	{
		this.studio.applyFilter(this.filter);
		this.studio.renderQueue.requestRender();
	}
}

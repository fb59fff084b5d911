/*
 * Searches the studio's effect chain from the top for the first PointPathEffect, stopping at the
 * first effect that is not a decorator, and loads the studio's text content into it as points.
 * Whether or not one is found, a frame is requested.
 */
package com.leo.post.studio;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;
import com.leo.post.studio.effect.highlight.PointPathEffect;

final class ApplyFilterParamTask implements Runnable
{
	final VideoStudioRenderer studio;

	ApplyFilterParamTask(VideoStudioRenderer videoStudioRenderer)
	{
		this.studio = videoStudioRenderer;
	}

	public final void run()
	{
        Effect current;
        Effect next;
        for (current = this.studio.effect; (current != null) && ((current instanceof EffectDecorator)); current = next)
        {
            if ((current instanceof PointPathEffect)) {
                break;
            }

            next = ((EffectDecorator)current).getNext();
        }
        if ((current instanceof PointPathEffect)) {
            ((PointPathEffect)current).loadPoints(this.studio.textContent);
        }
		this.studio.renderQueue.requestRender();
	}
}

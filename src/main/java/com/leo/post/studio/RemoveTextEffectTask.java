/*
 * Removes the first OverlayEffect found by walking down the studio's decorator chain from the top.
 * An overlay at the top is replaced by the effect it wraps, and that effect is handed to the
 * renderer. A deeper overlay is unlinked from its parent decorator and released. When the chain
 * has no overlay, only a frame is requested.
 */
package com.leo.post.studio;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;

class RemoveTextEffectTask implements Runnable
{

	final VideoStudioRenderer studio;

	RemoveTextEffectTask(VideoStudioRenderer videoStudioRenderer)
	{
		this.studio = videoStudioRenderer;
	}

	public void run()
	{
        Effect previousOfOverlay = this.studio.effect;

        Effect parent = null;

        Effect targetOverlay = previousOfOverlay;
        while ((targetOverlay != null) && (!(targetOverlay instanceof OverlayEffect)) && ((targetOverlay instanceof EffectDecorator)))
        {
            parent = targetOverlay;
            targetOverlay = ((EffectDecorator)targetOverlay).getNext();
        }
        if ((targetOverlay instanceof OverlayEffect))
        {
            Effect nextOfOverlay = ((OverlayEffect)targetOverlay).getNext();
            if ((parent == targetOverlay) || (parent == null)) {
                this.studio.effect = nextOfOverlay;
                this.studio.renderer.setEffect(this.studio.effect);
            }
            else
            {
                ((EffectDecorator)parent).setNext(nextOfOverlay);
                targetOverlay.release();
            }
        }
		this.studio.renderQueue.requestRender();
	}
}

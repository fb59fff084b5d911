/*
 * Sets the overlay path and text on the studio's effect chain, creating an OverlayEffect when
 * there is none. An overlay at the top, or anywhere down the run of decorators, is updated in
 * place and the duration is recomputed. Otherwise the innermost effect is wrapped in a new overlay
 * of the same size. That overlay is spliced in under the last decorator, or becomes the top effect
 * and is handed to the renderer.
 */
package com.leo.post.studio;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;

class ApplyTextTask implements Runnable
{
	final VideoStudioRenderer studio;

	final String key;

	final String value;

	ApplyTextTask(VideoStudioRenderer videoStudioRenderer, String key, String value)
	{
		this.studio = videoStudioRenderer;
		this.key = key;
		this.value = value;
	}

	public void run()
	{
        if ((this.studio.effect instanceof OverlayEffect))
        {
            ((OverlayEffect) this.studio.effect).setPath(key);
            ((OverlayEffect) this.studio.effect).setText(value);
            this.studio.computeDuration();
        }
        else
        {
            // walk down the decorator chain to the innermost effect and put the overlay on it
            Effect topEffect = this.studio.effect;
            Effect parent = null;
            Effect innerEffect;
            for (innerEffect = topEffect; (innerEffect != null) && ((innerEffect instanceof EffectDecorator)) && (!(innerEffect instanceof OverlayEffect)); innerEffect = ((EffectDecorator)innerEffect).getNext()) {
                parent = innerEffect;
            }
            // overlay already present below the decorators: update it in place
            if ((innerEffect instanceof OverlayEffect))
            {
                ((OverlayEffect) innerEffect).setPath(key);
                ((OverlayEffect) innerEffect).setText(value);
                this.studio.computeDuration();
                this.studio.renderQueue.requestRender();
                // The frame is already requested, so returning here skips the second request at
                // the end of run.
                return;
            }
            OverlayEffect overlay = new OverlayEffect(innerEffect, this.studio.assetPath);
            int[] size = new int[2];
            innerEffect.getSize(size);
            overlay.setSize(size[0], size[1]);
            overlay.setPath(key);
            overlay.setText(value);
            // parent stays null when the top effect is not a decorator, so the new overlay becomes
            // the top effect. Otherwise only the last decorator's link changes, and the renderer
            // keeps the same top effect.
            if ((parent == innerEffect) || (parent == null)) {
                this.studio.effect = overlay;
                this.studio.renderer.setEffect(this.studio.effect);
            }
            else
            {
                ((EffectDecorator)parent).setNext(overlay);
            }
        }
		this.studio.renderQueue.requestRender();
	}
}

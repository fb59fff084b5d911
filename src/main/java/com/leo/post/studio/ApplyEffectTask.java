/*
 * Rebuilds the studio's effect chain for the current filter name. When the top effect is a
 * TouchEffect, the effect beneath it becomes the base the new filter wraps, and the touch layer is
 * released once it is replaced. An empty name or "normal" just drops the touch layer and keeps the
 * base. A new PointPathEffect gets the script steps. A new PointTouchEffect gets the position and
 * the saved strength. If the factory returns null, applyEffect(null) is called instead. Every path
 * ends by requesting a frame.
 */
package com.leo.post.studio;

import android.text.TextUtils;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.highlight.PointPathEffect;
import com.leo.post.studio.effect.highlight.TouchEffect;
import com.leo.post.studio.effect.highlight.PointTouchEffect;

final class ApplyEffectTask implements Runnable
{
	final VideoStudioRenderer studio;

	ApplyEffectTask(VideoStudioRenderer videoStudioRenderer)
	{
		this.studio = videoStudioRenderer;
	}

	public final void run()
	{
        if (this.studio.effect != null)
        {
            // a touch effect on top is unwrapped so the filter is built on the effect beneath it
            Effect touchEffect = this.studio.effect;
            Effect baseEffect;
            if ((touchEffect instanceof TouchEffect))
            {
                baseEffect = ((TouchEffect)touchEffect).getNext();
            }
            else
            {
                baseEffect = touchEffect;
                touchEffect = null;
            }
            if ((!TextUtils.isEmpty(this.studio.filterName)) && (!this.studio.filterName.equals("normal")))
            {
                baseEffect.getSize(new int[2]);
                Effect newEffect = EffectFactory.createEffect(this.studio.filterName, baseEffect);
                if (newEffect == null)
                {
                    this.studio.applyEffect(null);
                    this.studio.renderQueue.requestRender();
                }
                else
                {
                    if (((newEffect instanceof PointPathEffect)) && (this.studio.scriptSteps != null) && (!this.studio.scriptSteps.isEmpty())) {
                        ((PointPathEffect)newEffect).setPaths(this.studio.scriptSteps);
                    }
                    if (((newEffect instanceof PointTouchEffect)) && (this.studio.position != null))
                    {
                        ((PointTouchEffect)newEffect).setPoint(this.studio.position);
                        // A strength of exactly zero counts as unset, so the effect keeps the
                        // strength it was created with.
                        if (this.studio.effectStrength != 0.0F) {
                            newEffect.setStrength(this.studio.effectStrength);
                        }
                    }
                    // The strength is read back from the effect, so the studio stores the value
                    // the effect really uses, such as its default when none was set. A later
                    // rebuild then passes that same value on.
                    this.studio.effectStrength = newEffect.getStrength();
                    if (touchEffect != null)
                    {
                        touchEffect.release();
                    }
                    this.studio.effect = newEffect;
                    this.studio.renderer.setEffect(this.studio.effect);
                    this.studio.renderQueue.requestRender();
                }
            }
            else
            {

                if (touchEffect != null) {
                    touchEffect.release();
                }
                this.studio.effect = baseEffect;
                this.studio.renderer.setEffect(this.studio.effect);
                this.studio.renderQueue.requestRender();
            }
        }
        else
        {
            this.studio.renderQueue.requestRender();
        }
	}
}

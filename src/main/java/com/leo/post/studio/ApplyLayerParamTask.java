package com.leo.post.studio;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;
import com.leo.post.studio.effect.highlight.TouchEffect2;

class ApplyLayerParamTask implements Runnable
{

	final VideoStudioRenderer studio;

	ApplyLayerParamTask(VideoStudioRenderer videoStudioRenderer)
	{
		this.studio = videoStudioRenderer;
	}

	public void run()
	{
        Effect current;
        Effect next;
        // Walks decorators from the top until a TouchEffect2. A non-decorator ends the walk, and
        // the check below sees whatever the walk stopped at.
        for (current = this.studio.effect; (current != null) && ((current instanceof EffectDecorator)); current = next)
        {
            if ((current instanceof TouchEffect2)) {
                break;
            }

            next = ((EffectDecorator)current).getNext();
        }
        // Without a TouchEffect2 in the chain, position is ignored, but a frame is still
        // requested.
        if ((current instanceof TouchEffect2)) {
            ((TouchEffect2)current).setPoint(this.studio.position);
        }
		this.studio.renderQueue.requestRender();
	}
}

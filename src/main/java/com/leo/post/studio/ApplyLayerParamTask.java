package com.leo.post.studio;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;
import com.leo.post.studio.effect.highlight.PointTouchEffect;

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
        // Walks decorators from the top until a PointTouchEffect. A non-decorator ends the walk, and
        // the check below sees whatever the walk stopped at.
        for (current = this.studio.effect; (current != null) && ((current instanceof EffectDecorator)); current = next)
        {
            if ((current instanceof PointTouchEffect)) {
                break;
            }

            next = ((EffectDecorator)current).getNext();
        }
        // Without a PointTouchEffect in the chain, position is ignored, but a frame is still
        // requested.
        if ((current instanceof PointTouchEffect)) {
            ((PointTouchEffect)current).setPoint(this.studio.position);
        }
		this.studio.renderQueue.requestRender();
	}
}

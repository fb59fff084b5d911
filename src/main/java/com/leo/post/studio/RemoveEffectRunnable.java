/*
 * Removes the first OverlayEffect from the renderer's effect chain. The walk goes through
 * decorators and remembers the last one. If the overlay sits under a decorator, that decorator is
 * relinked to the overlay's next effect and the overlay is released. If the overlay is the root,
 * its next effect becomes the root and the holder is updated. A render is requested in every case.
 */
package com.leo.post.studio;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;

final class RemoveEffectRunnable implements Runnable {
	final CameraStudioRenderer owner;

	RemoveEffectRunnable(CameraStudioRenderer renderer) {
		owner = renderer;
	}

	@Override
	public final void run() {
		Effect effect = owner.rootEffect;
		Effect prev = null;
		while (true) {
			if (effect == null) {
				break;
			}
			if (effect instanceof OverlayEffect) {
				break;
			}
			if (effect instanceof EffectDecorator) {
				prev = effect;
				effect = ((EffectDecorator) effect).getNext();
			} else {
				break;
			}
		}
		// remove overlay effect layer
		if (effect instanceof OverlayEffect) {
			Effect next = ((OverlayEffect) effect).getNext();
			// prev is null only when the overlay was the root itself.
			if (prev != null && effect != prev) {
				((EffectDecorator) prev).setNext(next);
				// release
				effect.release();
			} else {
				owner.rootEffect = next;
				owner.effectHolder.setEffect(owner.rootEffect);
			}
		}
		// request render
		owner.renderHandler.requestRender();
	}
}

/*
 * Sets the primary text of the first OverlayEffect below any decorators, then refreshes the
 * preview. This is skipped when OverlayEffect.isLocked reports the renderer's overlayConfig as
 * locked. A render is requested in every case, including when no overlay exists.
 */
package com.leo.post.studio;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;

final class SetEffectTextRunnable implements Runnable {
	final CameraStudioRenderer owner;
	final String text;

	SetEffectTextRunnable(CameraStudioRenderer renderer, String text) {
		owner = renderer;
		this.text = text;
	}

	@Override
	public final void run() {
		Effect effect = owner.rootEffect;
		while (true) {
			if (effect == null) {
				break;
			}
			if (effect instanceof OverlayEffect) {
				break;
			}
			if (effect instanceof EffectDecorator) {
				effect = ((EffectDecorator) effect).getNext();
			} else {
				break;
			}
		}
		// find overlay effect layer
		if (effect instanceof OverlayEffect) {
			// The lock is checked against the shared config, not the overlay that was found.
			if (!OverlayEffect.isLocked(owner.overlayConfig)) {
				((OverlayEffect) effect).setPrimaryText(text);
				owner.refreshPreview();
			}
		}
		// request render
		owner.renderHandler.requestRender();
	}
}

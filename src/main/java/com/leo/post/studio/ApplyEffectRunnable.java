/*
 * Sets the two overlay texts on the renderer's effect chain, adding an overlay layer when none
 * exists. The walk starts at rootEffect and follows EffectDecorator links. An OverlayEffect met on
 * the way gets both texts in place. Otherwise a new OverlayEffect wraps the first node that is not
 * a decorator, and is linked after the last decorator or becomes the new root. A render is
 * requested afterwards.
 */
package com.leo.post.studio;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;

final class ApplyEffectRunnable implements Runnable {
	final CameraStudioRenderer owner;
	final String firstText;
	final String secondText;

	ApplyEffectRunnable(CameraStudioRenderer renderer, String firstText, String secondText) {
		owner = renderer;
		this.firstText = firstText;
		this.secondText = secondText;
	}

	@Override
	public final void run() {
		if (owner.rootEffect instanceof OverlayEffect) {
			// already overlay effect exists
			((OverlayEffect) owner.rootEffect).setPrimaryText(firstText);
			((OverlayEffect) owner.rootEffect).setSecondaryText(secondText);
			owner.refreshPreview();
		} else {
			// find proper node to insert
			Effect node = owner.rootEffect;
			Effect prev = null;
			while (true) {
				if (node == null) {
					break;
				}
				// overlay already present below the decorators: update its texts
				if (node instanceof OverlayEffect) {
					((OverlayEffect) node).setPrimaryText(firstText);
					((OverlayEffect) node).setSecondaryText(secondText);
					owner.refreshPreview();
					owner.renderHandler.requestRender();
					return;
				}
				// find last effect decorator
				if (node instanceof EffectDecorator) {
					// prev keeps the last decorator passed, so the new overlay can be spliced in
					// directly below it.
					prev = node;
					node = ((EffectDecorator) node).getNext();
				} else {
					break;
				}
			}
			// add default text entry layer
			OverlayEffect effect = new OverlayEffect(node, owner.overlayConfig);
			// The new overlay copies the wrapped node's size, filled as width then height.
			int[] size = new int[2];
			node.getSize(size);
			effect.setSize(size[0], size[1]);
			// A newly inserted overlay gets the renderer's stored overlayText as its primary text,
			// not firstText.
			effect.setPrimaryText(owner.overlayText);
			// With no decorator before the node, the overlay becomes the root, and the holder is
			// updated because it keeps its own root reference.
			if (prev == node || prev == null) {
				owner.rootEffect = effect;
				owner.effectHolder.setEffect(owner.rootEffect);
			} else {
				((EffectDecorator) prev).setNext(effect);
			}
		}
		// request render
		owner.renderHandler.requestRender();
	}
}

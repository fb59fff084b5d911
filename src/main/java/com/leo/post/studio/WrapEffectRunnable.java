/*
 * Applies the renderer's strength to an overlay that is the root, or else wraps the current root
 * in a new OverlayEffect. The new overlay gets that strength, the root's size and the stored
 * overlayText, and becomes the root. A render is requested afterwards.
 */
package com.leo.post.studio;

import android.text.TextUtils;

final class WrapEffectRunnable implements Runnable {
	final CameraStudioRenderer owner;

	WrapEffectRunnable(CameraStudioRenderer renderer) {
		owner = renderer;
	}

	@Override
	public final void run() {
		final int strength = owner.getStrength();
		// Only the root itself is checked for an overlay.
		if (owner.rootEffect instanceof OverlayEffect) {
			((OverlayEffect) owner.rootEffect).setStrength(strength);
		} else {
			// add default text entry layer
			OverlayEffect effect = new OverlayEffect(owner.rootEffect, owner.overlayConfig);
			int[] size = new int[2];
			// rootEffect must be non-null here, since its size is read.
			owner.rootEffect.getSize(size);
			effect.setSize(size[0], size[1]);
			effect.setStrength(strength);
			// set current text
			if (!TextUtils.isEmpty(owner.overlayText)) {
				effect.setPrimaryText(owner.overlayText);
			}
			owner.rootEffect = effect;
			// The holder keeps its own root reference, so it must be given the new root.
			owner.effectHolder.setEffect(owner.rootEffect);
		}
		// request render
		owner.renderHandler.requestRender();
	}
}

/*
 * Finds the first OverlayEffect below any decorators and sets its secondary text. With
 * clearOnApply it then clears the overlay and drops the stored overlayText. Otherwise it puts the
 * stored primary text back when one is kept. A render is requested whether or not an overlay was
 * found.
 */
package com.leo.post.studio;

import android.text.TextUtils;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;

final class ApplyEffectTextRunnable implements Runnable {
	final CameraStudioRenderer owner;
	final String text;
	final boolean clearOnApply;

	ApplyEffectTextRunnable(CameraStudioRenderer renderer, String text, boolean clearOnApply) {
		owner = renderer;
		this.text = text;
		this.clearOnApply = clearOnApply;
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
			// apply secondary text
			((OverlayEffect) effect).setSecondaryText(text);
			// clear text
			if (clearOnApply) {
				((OverlayEffect) effect).clearText();
				// Nulled so that later primary-text restores, here or when wrapping, do not bring
				// the cleared text back.
				owner.overlayText = null;
			} else {
				// restore primary text
				if (!TextUtils.isEmpty(owner.overlayText)) {
					((OverlayEffect) effect).setPrimaryText(owner.overlayText);
				}
			}
		}
		// request render
		owner.renderHandler.requestRender();
	}
}

/*
 * Installs an effect on the owner and resets it with the owner's style; a null effect just clears
 * the owner's current one.
 */
package com.leo.post.studio;

import com.leo.post.animation.TextEffect;

final class SetEffectTask implements Runnable {
	final EffectText owner;
	final TextEffect effect;

	SetEffectTask(EffectText owner, TextEffect effect) {
		this.owner = owner;
		this.effect = effect;
	}

	@Override
	public final void run() {
		owner.effect = effect;
		if (owner.effect != null) {
			owner.effect.reset(owner.style);
		}
	}
}

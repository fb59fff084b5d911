/*
 * Copies the owner's paragraph style into the owner and its paint, builds the named effect (a null
 * result keeps the old effect and effectType), then calls paragraph.transform on the owner.
 */
package com.leo.post.studio;

import com.leo.post.animation.EffectFactory;
import com.leo.post.animation.TextEffect;

final class ApplyParagraphTask implements Runnable {
	final EffectText owner;

	ApplyParagraphTask(EffectText owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.style = owner.paragraph.getTextStyle();
		owner.reset(owner.style);
		String name = owner.paragraph.getTextEffectsType();
		TextEffect effect = EffectFactory.create(name, owner);
		if (effect != null) {
			effect.reset(owner.style);
			owner.effectType = name;
			owner.effect = effect;
		}
		owner.paragraph.transform(owner);
	}
}

/*
 * Stores the given style on the owner by reference, re-applies it to the owner's paint and layout,
 * then resets any effect with it.
 */
package com.leo.post.studio;

import com.leo.post.model.editor.TextStyle;

final class SetStyleTask implements Runnable {
	final EffectText owner;
	final TextStyle style;

	SetStyleTask(EffectText owner, TextStyle style) {
		this.owner = owner;
		this.style = style;
	}

	@Override
	public final void run() {
		owner.style = style;
		owner.reset(owner.style);
		if (owner.effect != null) {
			owner.effect.reset(owner.style);
		}
	}
}

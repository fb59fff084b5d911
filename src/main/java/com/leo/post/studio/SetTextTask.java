/*
 * Sets the owner's text and, when it is non-empty, splits it on newlines into lines passed to
 * setLines; any effect is then reset, and empty text keeps the previous lines.
 */
package com.leo.post.studio;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

final class SetTextTask implements Runnable {
	final String text;
	final EffectText owner;

	SetTextTask(EffectText owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void run() {
		owner.text = text;
		if (!TextUtils.isEmpty(text)) {
			String[] texts = owner.text.split("\n");
			List<String> list = new ArrayList<String>(texts.length);
			for (int i = 0; i < texts.length; ++i) {
				list.add(texts[i]);
			}
			owner.setLines(list);
		}
		if (owner.effect != null) {
			owner.effect.reset(null);
		}
	}
}

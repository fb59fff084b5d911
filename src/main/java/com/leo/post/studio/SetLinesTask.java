/*
 * Replaces the owner's lines after checking that each is a substring of the owner's text,
 * re-measures, re-centres on screen while autoCenter is set, and resets any effect.
 */
package com.leo.post.studio;

import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

final class SetLinesTask implements Runnable {
	final List lines;
	final EffectText owner;

	SetLinesTask(EffectText owner, List lines) {
		this.owner = owner;
		this.lines = lines;
	}

	@Override
	public final void run() {
		for (String text : (List<String>) lines) {
			AppLogger.debugArgs("Text",
					"mtext = " + owner.text,
					"text = " + text);
			// Throws before anything is changed, so a mismatched list leaves the old lines intact.
			if (!owner.text.contains(text)) {
				throw new IllegalArgumentException(
						"texts not match mText content.");
			}
		}
		if (owner.lines == null) {
			owner.lines = new ArrayList<String>(lines.size());
		}
		else {
			owner.lines.clear();
		}
		owner.lines.addAll(lines);
		owner.measureLayout();
		// Centres the padded box, e.g. screen width 1080 and text width 220 give posX = 430.
		if (owner.autoCenter) {
			int screenWidth = DisplayUtil.getScreenWidth();
			int screenHeight = ScreenMetrics.getOrientedHeight();
			float x = 0.5F * (screenWidth - owner.textWidth);
			float y = 0.5F * (screenHeight - owner.textHeight);
			owner.posX = x;
			owner.posY = y;
		}
		if (owner.effect != null) {
			owner.effect.reset(null);
		}
	}
}

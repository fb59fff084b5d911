/*
 * Runnable that applies one text alignment to a sticker's paint and style, then resets the
 * sticker's effect, if it has one, against that style.
 */
package com.leo.post.studio;

import android.graphics.Paint;

final class AlignTextTask implements Runnable {
	
	final EffectText sticker;
	final Paint.Align align;

	AlignTextTask(EffectText sticker, Paint.Align align) {
		this.sticker = sticker;
		this.align = align;
	}

	@Override
	public final void run() {
		sticker.paint.setTextAlign(align);
		sticker.style.setAlignment(align);
		
		if (sticker.effect != null) {
			sticker.effect.reset(sticker.style);
		}
	}

}

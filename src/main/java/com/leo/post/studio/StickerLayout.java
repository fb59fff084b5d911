/*
 * Places a text sticker inside the studio area on a 3x3 grid, or saves and restores a sticker's
 * placement. The constructor's type fixes the mode: TYPE_LAYOUT instances allow apply and
 * transform, and TYPE_RESTORE instances allow save and restore. Each of these methods throws
 * IllegalStateException when called in the other mode. apply must run before transform, because
 * transform reads mStudioZone, which only apply sets.
 */
package com.leo.post.studio;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

public class StickerLayout {
	public static final int TYPE_LAYOUT = 0x21;
	public static final int TYPE_RESTORE = 0x22;

	protected int mLayoutGravity = Gravity.CENTER;
	protected int mHorizontalMargin = 0;
	protected int mVerticalMargin = 0;
	/**
	 * Grid code from 1 to 9 in reading order: 1 is top-left, 5 is the centre and 9 is
	 * bottom-right.
	 */
	protected int mLayout = 5;

	protected float mTranslateX = 0;
	protected float mTranslateY = 0;
	protected float mRotation = 0;
	protected Paint.Align mAlign = Paint.Align.CENTER;
	
	protected Rect mStudioZone;
	
	private int mType = 0;

	public StickerLayout(int type) {
		this.mType = type;
	}

	/**
	 * cmd is parsed as the grid code, so a non-numeric string throws NumberFormatException. Both
	 * margins are fractions of the zone width: in a 1080 px wide zone, h = 0.05 gives 54 px and v
	 * = 0.1 gives 108 px.
	 */
	public void apply(boolean portrait, String cmd, float h, float v) {
		if (mType != TYPE_LAYOUT) {
			throw new IllegalStateException("just type is TYPE_LAYOUT can use this method.");
		}
		Rect rect;
		int layout = Integer.valueOf(cmd);
		if (portrait) {
			rect = ScreenMetrics.getScreenRect();
		} else {
			rect = ScreenMetrics.getSquareRect();
		}
		mStudioZone = rect;
		int horizontal = (int) (rect.width() * h);
		int vertical = (int) (rect.width() * v);

		apply(layout, horizontal, vertical);
	}

	private void apply(int layout, int horizontal, int vertical) {
		mLayout = layout;
		mHorizontalMargin = horizontal;
		mVerticalMargin = vertical;

		// Gravity flags are added together; their bits do not overlap, so each sum equals a
		// bitwise OR. A code outside 1 to 9 is stored in mLayout but leaves mLayoutGravity
		// unchanged.
		switch (mLayout) {
			case 1:
				mLayoutGravity = Gravity.LEFT + Gravity.TOP;
				break;
			case 2:
				mLayoutGravity = Gravity.CENTER_HORIZONTAL + Gravity.TOP;
				break;
			case 3:
				mLayoutGravity = Gravity.RIGHT + Gravity.TOP;
				break;
			case 4:
				mLayoutGravity = Gravity.CENTER_VERTICAL + Gravity.LEFT;
				break;
			case 5:
				mLayoutGravity = Gravity.CENTER;
				break;
			case 6:
				mLayoutGravity = Gravity.CENTER_VERTICAL + Gravity.RIGHT;
				break;
			case 7:
				mLayoutGravity = Gravity.BOTTOM + Gravity.LEFT;
				break;
			case 8:
				mLayoutGravity = Gravity.CENTER_HORIZONTAL + Gravity.BOTTOM;
				break;
			case 9:
				mLayoutGravity = Gravity.BOTTOM + Gravity.RIGHT;
				break;
		}
	}

	public void transform(EffectText sticker) {
		if (mType != TYPE_LAYOUT) {
			throw new IllegalStateException("just type is TYPE_LAYOUT can use this method.");
		}
		// Rotation is applied before the bounds are read. In each case the sticker's alignment
		// follows its column: left, centre or right.
		sticker.setAbsoluteRotation(mRotation);
		RectF rect = sticker.getBounds();
		switch (mLayout) {
		case 1:
			sticker.setPosition(mHorizontalMargin, mVerticalMargin);
			sticker.setAlignment(Paint.Align.LEFT);
			break;
		case 2: {
			float sw = rect.width();
			// Centred axes ignore the margin: a 400 px wide sticker in a 1080 px zone gets x =
			// 340.
			float x = (mStudioZone.width() - sw) / 2;
			sticker.setPosition(x, mVerticalMargin);
			sticker.setAlignment(Paint.Align.CENTER);
			break;
		}
		case 3: {
			float x, sw;
			sw = rect.width();
			// Right and bottom placements subtract the sticker size and the margin from the zone
			// size, for example 1080 - 400 - 54 = 626.
			x = mStudioZone.width() - sw - mHorizontalMargin;
			sticker.setPosition(x, mVerticalMargin);
			sticker.setAlignment(Paint.Align.RIGHT);
			break;
		}
		case 4: {
			float y, sh = rect.height();
			y = (mStudioZone.height() - sh) / 2;
			sticker.setPosition(mHorizontalMargin, y);
			sticker.setAlignment(Paint.Align.LEFT);
			break;
		}
		case 5: {
			float x, sw = rect.width();
			x = (mStudioZone.width() - sw) / 2;
			float y, sh = rect.height();
			y = (mStudioZone.height() - sh) / 2;
			sticker.setPosition(x, y);
			sticker.setAlignment(Paint.Align.CENTER);
			break;
		}
		case 6: {
			float x, sw;
			sw = rect.width();
			x = mStudioZone.width() - sw - mHorizontalMargin;
			float y, sh = rect.height();
			y = (mStudioZone.height() - sh) / 2;
			sticker.setPosition(x, y);
			sticker.setAlignment(Paint.Align.RIGHT);
			break;
		}
		case 7: {
			float y, sh = rect.height();
			y = mStudioZone.height() - sh - mVerticalMargin;
			sticker.setPosition(mHorizontalMargin, y);
			sticker.setAlignment(Paint.Align.LEFT);
			break;
		}
		case 8: {
			float x, sw = rect.width();
			x = (mStudioZone.width() - sw) / 2;
			float y, sh = rect.height();
			y = mStudioZone.height() - sh - mVerticalMargin;
			sticker.setPosition(x, y);
			sticker.setAlignment(Paint.Align.CENTER);
			break;
		}
		case 9: {
			float x, sw = rect.width();
			x = mStudioZone.width() - sw - mHorizontalMargin;
			float y, sh = rect.height();
			y = mStudioZone.height() - sh - mVerticalMargin;
			sticker.setPosition(x, y);
			sticker.setAlignment(Paint.Align.RIGHT);
			break;
		}
		// Codes outside 1 to 9 leave the sticker's position and alignment untouched.
		default:
			break;
		}
	}

	/**
	 * Records the sticker's top-left corner, rotation and alignment so that restore can put them
	 * back.
	 */
	public void save(EffectText sticker) {
		if (mType != TYPE_RESTORE) {
			throw new IllegalStateException("just type is TYPE_LAYOUT can use this method.");
		}
		RectF rect = sticker.getBounds();
		mTranslateX = rect.left;
		mTranslateY = rect.top;
		mRotation = sticker.getRotation();
		mAlign = sticker.getAlignment();
	}

	public void restore(EffectText sticker) {
		if (mType != TYPE_RESTORE) {
			throw new IllegalStateException("just type is TYPE_LAYOUT can use this method.");
		}
		// Writes back the values captured by save; without a prior save these are 0, 0, a rotation
		// of 0 and CENTER.
		sticker.setPosition(mTranslateX, mTranslateY);
		sticker.setAbsoluteRotation(mRotation);
		sticker.setAlignment(mAlign);
	}
}

/*
 * Draws a FramePlayer's frames as a TimedSource, anchored to the canvas's bottom-right corner
 * minus padding. The drawn size is the source size scaled so that 640 source pixels span the
 * screen width. While visible, each render advances the player and draws its current frame; while
 * hidden, it draws the first frame. Most transform and touch callbacks do nothing.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.leo.post.util.DisplayUtil;

public final class LiveFrameRenderer implements TimedSource {

	private FramePlayer source = null;
	private Paint paint = null;
	private Paint outlinePaint = null;
	private int width = 0;
	private int height = 0;
	private Rect sourceRect = new Rect();
	private RectF destRect = new RectF();
	private Rect padding = new Rect();
	private boolean visible = true;

	public LiveFrameRenderer(FramePlayer source) {
		this.source = source;
		int[] size = new int[2];
		this.source.getSize(size);
		this.width = size[0];
		this.height = size[1];
		sourceRect.set(0, 0, this.width, this.height);
		// Example: a 1080 px wide screen gives a scale of 1.6875, so a 200x100 frame is drawn at
		// 337.5x168.75.
		float scale = DisplayUtil.getScreenWidth() / 640.0f;
		destRect.set(0, 0, width * scale, height * scale);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public final void render(Canvas canvas) {
		Bitmap frame = null;
		if (visible) {
			source.advance();
			// read latest frame
			frame = source.getCurrentFrame();
		} else {
			frame = source.getFirstFrame();
		}
		// Null or recycled frames are skipped, since a recycled bitmap cannot be drawn.
		if (frame != null && !frame.isRecycled()) {
			final int canvasWidth = canvas.getWidth();
			final int canvasHeight = canvas.getHeight();
			// calc rect
			destRect.offsetTo(0, 0);
			// Example: a canvas 1080 wide, a destination 337.5 wide and right padding 20 put the
			// left edge at 722.5.
			float offsetX = canvasWidth - destRect.width() - padding.right;
			float offsetY = canvasHeight - destRect.height() - padding.bottom;
			destRect.offset(offsetX, offsetY);
			// draw bitmap
			canvas.drawBitmap(frame, sourceRect, destRect, paint);
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public boolean isVisible() {
		// Reports true whatever setVisible was given; that flag only picks which frame render
		// draws.
		return true;
	}

	@Override
	public long getDuration() {
		// A fixed duration of 1000 ms.
		return 1 * 1000;
	}

	@Override
	public void restart() {
		source.reset();
	}

	@Override
	public void translate(float x, float y) {

	}

	@Override
	public void setScale(float scale) {

	}

	@Override
	public void setRotation(float rotation) {

	}

	@Override
	public RectF getBounds() {
		// Returns a copy, so changes to the result do not move the drawing rectangle.
		return new RectF(destRect);
	}

	@Override
	public void markSelected() {

	}

	@Override
	public void onDraw() {

	}

	@Override
	public void onDrag(float x, float y) {

	}

	@Override
	public boolean hitTest(float x, float y) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void release() {

	}

	@Override
	public boolean fitBounds(RectF bounds) {
		return false;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Only right and bottom are read by render to place the frame.
	 */
	public final void setPadding(int left, int top, int right, int bottom) {
		if (padding == null) {
			padding = new Rect();
		}
		padding.left = left;
		padding.top = top;
		padding.right = right;
		padding.bottom = bottom;
	}
}

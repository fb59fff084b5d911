/*
 * Draws a selection frame for a sticker: a dashed rectangle plus four L-shaped corner brackets,
 * both stroked in white with a soft shadow. draw scales the original bounds about their centre and
 * draws under the supplied touch matrix. It rebuilds the bracket paths through updatePaths on
 * every call, so the paths built in the constructor are replaced at each draw. setAlpha fades both
 * paints together.
 */
package com.leo.post.studio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.leo.post.util.DisplayUtil;

public final class CornerMarker {
	
	private Context context;
	
	/**
	 * One open path per corner; each is reset, rebuilt and then appended into cornerPath, which is
	 * the path that actually gets stroked.
	 */
	private Path topLeftPath, topRightPath, bottomRightPath, bottomLeftPath;
	private Path cornerPath;
	
	private Paint cornerPaint, dashPaint;
	
	/**
	 * Length of each bracket arm along each edge: 15 dp converted to pixels.
	 */
	private float cornerLength;
	
	/**
	 * Scratch rectangle reused by draw to hold the scaled bounds, so no rectangle is allocated per
	 * frame.
	 */
	private Rect bounds = new Rect();
	
	public CornerMarker(Context context, Rect bounds) {
		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float dashOn = DisplayUtil.dpToPx(context, 4.0F);
		float dashOff = DisplayUtil.dpToPx(context, 3.0F);
		// Dash pattern of 4 dp drawn and 3 dp gap, with no phase offset.
		DashPathEffect dashEffect = new DashPathEffect(new float[]{dashOn, dashOff}, 0);
		dashPaint.setPathEffect(dashEffect);
		float strokeWidth = DisplayUtil.dpToPx(context, 1.0F);
		dashPaint.setStrokeCap(Paint.Cap.ROUND);
		dashPaint.setStrokeWidth(strokeWidth);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(Color.WHITE);
		dashPaint.setShadowLayer(10, 0, 0, Color.parseColor("#7fc7c7c7"));
		
		cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cornerPaint.setStrokeCap(Paint.Cap.ROUND);
		cornerPaint.setStrokeJoin(Paint.Join.ROUND);
		cornerPaint.setStrokeWidth(DisplayUtil.dpToPx(context, 2.0F));
		cornerPaint.setStyle(Paint.Style.STROKE);
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setShadowLayer(10, 0, 0, Color.parseColor("#7fc7c7c7"));
		
		this.cornerLength = DisplayUtil.dpToPx(context, 15.0F);
		this.cornerPath = new Path();
		
		// topLeftPath
		topLeftPath = new Path();
		// Each corner path starts on one edge, runs to the corner and turns out along the other
		// edge, giving an L with arms cornerLength long. With a 15 px arm and a corner at (100,
		// 50), the top-left L goes (115, 50), then (100, 50), then (100, 65).
		topLeftPath.moveTo(bounds.left + cornerLength, bounds.top);
		topLeftPath.lineTo(bounds.left, bounds.top);
		topLeftPath.lineTo(bounds.left, bounds.top + cornerLength);
		cornerPath.addPath(topLeftPath);
		// topRightPath
		topRightPath = new Path();
		topRightPath.moveTo(bounds.right - cornerLength, bounds.top);
		topRightPath.lineTo(bounds.right, bounds.top);
		topRightPath.lineTo(bounds.right, bounds.top + cornerLength);
		cornerPath.addPath(topRightPath);
		// bottomRightPath
		bottomRightPath = new Path();
		bottomRightPath.moveTo(bounds.right, bounds.bottom - cornerLength);
		bottomRightPath.lineTo(bounds.right, bounds.bottom);
		bottomRightPath.lineTo(bounds.right - cornerLength, bounds.bottom);
		cornerPath.addPath(bottomRightPath);
		// bottomLeftPath
		bottomLeftPath = new Path();
		bottomLeftPath.moveTo(bounds.left, bounds.bottom - cornerLength);
		bottomLeftPath.lineTo(bounds.left, bounds.bottom);
		bottomLeftPath.lineTo(bounds.left + cornerLength, bounds.bottom);
		cornerPath.addPath(bottomLeftPath);
		this.context = context;
	}
	
	/**
	 * Rebuilds the four brackets for new bounds the same way the constructor does. cornerPath is
	 * reset first; otherwise addPath would keep stacking the old brackets.
	 */
	public void updatePaths(Rect bounds) {
		// reset path
		cornerPath.reset();
		// topLeftPath
		topLeftPath.reset();
		topLeftPath.moveTo(bounds.left + cornerLength, bounds.top);
		topLeftPath.lineTo(bounds.left, bounds.top);
		topLeftPath.lineTo(bounds.left, bounds.top + cornerLength);
		cornerPath.addPath(topLeftPath);
		// topRightPath
		topRightPath.reset();
		topRightPath.moveTo(bounds.right - cornerLength, bounds.top);
		topRightPath.lineTo(bounds.right, bounds.top);
		topRightPath.lineTo(bounds.right, bounds.top + cornerLength);
		cornerPath.addPath(topRightPath);
		// bottomRightPath
		bottomRightPath.reset();
		bottomRightPath.moveTo(bounds.right, bounds.bottom - cornerLength);
		bottomRightPath.lineTo(bounds.right, bounds.bottom);
		bottomRightPath.lineTo(bounds.right - cornerLength, bounds.bottom);
		cornerPath.addPath(bottomRightPath);
		// bottomLeftPath
		bottomLeftPath.reset();
		bottomLeftPath.moveTo(bounds.left, bounds.bottom - cornerLength);
		bottomLeftPath.lineTo(bounds.left, bounds.bottom);
		bottomLeftPath.lineTo(bounds.left + cornerLength, bounds.bottom);
		cornerPath.addPath(bottomLeftPath);
	}
	
	public void draw(Canvas canvas, Rect originalBounds, Matrix touchMatrix, float scale) {
		touchMatrix.isIdentity();
		// 缩放
		int center_x = originalBounds.centerX();
		int center_y = originalBounds.centerY();
		// width and height hold half the scaled size, so the bounds grow evenly about the centre.
		// A 200 px wide original at scale 1.5 gives a half-width of 150 and a 300 px wide frame.
		int width = (int) (originalBounds.width() * scale * 0.5f);
		int height = (int) (originalBounds.height() * scale * 0.5f);
		canvas.save();
		// setMatrix replaces the canvas's current matrix rather than combining with it; save and
		// restore bring the previous matrix back after drawing.
		canvas.setMatrix(touchMatrix);
		bounds.set(center_x - width, center_y - height, center_x + width, center_y + height);
		// 虚线
		canvas.drawRect(bounds, dashPaint);
		// 四个角
		updatePaths(bounds);
		canvas.drawPath(cornerPath, cornerPaint);
		canvas.restore();
	}
	
	public void setAlpha(float alpha) {
		// Maps alpha from 0..1 onto the paints' 0..255 range, so 0.8 gives 204 of 255.
		int paintAlpha = (int) (alpha * 255);
		cornerPaint.setAlpha(paintAlpha);
		dashPaint.setAlpha(paintAlpha);
	}

}

/*
 * Contract for an item that touch can move, scale, rotate, hit-test and select. It also has start,
 * draw and stop hooks, ways to report and fit its bounds, and a release for its resources.
 */
package com.leo.post.studio;

import android.graphics.RectF;
import android.view.MotionEvent;

public abstract interface TouchHandler
{
	public abstract void onStart();

	public abstract void onDraw();

	public abstract void onStop();

	public abstract void translate(float dx, float dy);

	public abstract void setScale(float s);

	public abstract void setRotation(float degree);

	public abstract RectF getBounds();

	public abstract boolean fitBounds(RectF bounds);

	public abstract void release();

	public abstract boolean hitTest(float x, float y);

	public abstract boolean onTouchEvent(MotionEvent me);

    public abstract void onDrag(float dx, float dy);

	void markSelected();
}

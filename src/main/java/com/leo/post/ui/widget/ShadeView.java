/*
 * Draws a stroked ring filled with a four-stop linear gradient and slides the stops along a color
 * array. The constructor reads the stroke width and a color array from attributes, falling back to
 * circle_shade_colors, then init builds the paint and starts an AnimatorSet that blends each
 * current stop toward the next one. ShadeColorUpdateListener gets each stop's updates and
 * ShadeAnimSetListener the set's events. onDraw rebuilds the gradient from mCurrentColors on every
 * draw and schedules the next draw 50 ms later.
 */
package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.leo.post.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 环形流光效果控件
 */
public class ShadeView extends View {

	/**
	 * Time for one full pass; startAnim divides it by mCount, so 6 colors give mCount 3 and a 1333
	 * ms set.
	 */
	private static final int ANIM_DURATION = 4000;
	private static final int STOP_DURATION = 0;

	// 环形流光的颜色的值
	private int[] mColors;
	// 环形的流光的现在的颜色
	int[] mCurrentColors = new int[4];
	// 环形的流光的下一个颜色
	private int[] mNextColors = new int[4];

	/**
	 * Stroke width in pixels, 15 when the attribute is absent; it also shrinks the radius.
	 */
	private float mCircleWidth;
	private Paint mPaint;

	/**
	 * Null when stopped; stopAnim clears it after cancelling.
	 */
	volatile AnimatorSet mAnimatorSet;

	/**
	 * Offset into mColors of the first current stop; initColor wraps it modulo the array length.
	 */
	int mIndex = 0;

	/**
	 * Keeps startAnim from building a second set while one runs; stopAnim clears it.
	 */
	boolean isStart = false;

	private int mCount = 0;
	Runnable mRunnable = new ShadeRedrawTask(this);

	public ShadeView(Context context) {
		this(context, null);
	}

	public ShadeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Index 0 of the styleable is the ring width, index 1 the color array resource id.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ShadeView);
		this.mCircleWidth = array.getDimensionPixelSize(0,
				15);
		int colorArrayResId = array.getResourceId(
				1, 0);
		array.recycle();
		mColors = null;
		Resources res = getResources();
		// A supplied array wins; otherwise the default array is read the same way.
		if (colorArrayResId != 0) {
			TypedArray colorArray = res.obtainTypedArray(colorArrayResId);
			if (colorArray != null && colorArray.length() > 0) {
				mColors = new int[colorArray.length()];
				for (int i = 0; i < colorArray.length(); ++i) {
					// A color that cannot be resolved reads as 0, fully transparent.
					mColors[i] = colorArray.getColor(i, 0);
				}
			}
			if (colorArray != null) colorArray.recycle();
		} else {
			TypedArray colorArray = res
					.obtainTypedArray(R.array.circle_shade_colors);
			if (colorArray != null && colorArray.length() > 0) {
				mColors = new int[colorArray.length()];
				for (int i = 0; i < colorArray.length(); ++i) {
					mColors[i] = colorArray.getColor(i, 0);
				}
			}
			if (colorArray != null) colorArray.recycle();
		}
		// A missing or empty array leaves mColors null, so the view cannot be built.
		if (mColors == null) {
			throw new IllegalArgumentException("no colors");
		}
		init();
	}

	/**
	 * 设置环形的宽度
	 */
	public void setCircleWidth(float circleWidth) {
		// The new width shows on the next draw; onDraw schedules one every 50 ms once drawing has
		// begun.
		this.mCircleWidth = circleWidth;
		mPaint.setStrokeWidth(this.mCircleWidth);
	}
	
	private void init() {
		// Number of four-color windows in the array: 6 colors give 3, and fewer than 4 colors give
		// 1, which also keeps the duration division from being by zero.
		this.mCount = Math.max(1, mColors.length - mCurrentColors.length + 1);
		initColor();
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		this.mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mCircleWidth);
		startAnim();
	}

	/**
	 * Takes four consecutive colors from mIndex with wrap-around, and the next window shifted by
	 * one; with 5 colors and mIndex 3, current is c3 c4 c0 c1 and next is c4 c0 c1 c2.
	 */
	final void initColor() {
		mCurrentColors = new int[] {
				mColors[(mIndex) % mColors.length],
				mColors[(mIndex + 1) % mColors.length],
				mColors[(mIndex + 2) % mColors.length],
				mColors[(mIndex + 3) % mColors.length] };
		mNextColors = new int[] {
				mCurrentColors[1],
				mCurrentColors[2],
				mCurrentColors[3],
				mColors[(mIndex + 4) % mColors.length] };
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Built anew each draw so the colors the animators write appear; stops are spaced evenly
		// from corner to corner and mirrored beyond.
		LinearGradient gradient = new LinearGradient(0, 0, getMeasuredWidth(),
				getMeasuredHeight(), mCurrentColors, null, Shader.TileMode.MIRROR);
		mPaint.setShader(gradient);
		// With width 200 and stroke 15 the radius is 85, and the stroke is centred on it.
		canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2,
				getMeasuredWidth() / 2 - mCircleWidth, mPaint);
		postInvalidateDelayed(50);
	}

	public void startAnim() {
		if (!isStart) {
			isStart = true;
			this.mAnimatorSet = new AnimatorSet();
			Collection<Animator> objectAnimators = new ArrayList<Animator>();
			for (int i = 0; i < mCurrentColors.length; ++i) {
				// ArgbEvaluator blends each channel separately; plain int steps would mix channels
				// together.
				ValueAnimator anim = ValueAnimator.ofInt(mCurrentColors[i],
						mNextColors[i]);
				anim.setEvaluator(new ArgbEvaluator());
				anim.addUpdateListener(new ShadeColorUpdateListener(this, i));
				objectAnimators.add(anim);
			}
			mAnimatorSet.playTogether(objectAnimators);
			mAnimatorSet.setDuration(ANIM_DURATION / mCount);
			mAnimatorSet.addListener(new ShadeAnimSetListener(this));
			mAnimatorSet.start();
		}
	}

	public void stopAnim() {
		this.isStart = false;
		removeCallbacks(mRunnable);
		if (mAnimatorSet != null) {
			mAnimatorSet.removeAllListeners();
			mAnimatorSet.cancel();
			mAnimatorSet = null;
		}
	}

	public int[] getCurrentColors() {
		return mCurrentColors;
	}

	public void setCurrentColors(int[] currentColors) {
		this.mCurrentColors = currentColors;
	}

	public int[] getNextColors() {
		return mNextColors;
	}

	public void setNextColors(int[] nextColors) {
		this.mNextColors = nextColors;
	}

	

}

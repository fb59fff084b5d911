/*
 * A circular progress indicator: a full ring in a flat track colour, with a gradient-coloured arc
 * on top that sweeps clockwise from 12 o'clock in proportion to progress out of 100. The
 * constructor reads ring width and colours from attributes, and init prepares the two stroke
 * paints. onDraw builds the gradient and oval from the current size the first time it needs them.
 * setProgress clamps the value and schedules a redraw.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.leo.post.R;
import com.leo.post.util.DisplayUtil;

public class ProgressView extends View {

    //内圆环宽度
    private float mCircleWidth;
    //外圆颜色
    private int mCircleColor;
    //画笔
    private Paint mPaint;
    //内圆环弧形画笔
    private Paint mProgressPaint;
    //当前进度
    private int mProgress;
    //最大进度
    private int mMax;
    //渐变色弧形
    private SweepGradient mSweepGradient;
    /**
     * Gradient stops for the arc, taken from the progress_colors array resource or else from six
     * fixed colour resources.
     */
    private int[] mColors;
    private Matrix mMatrix;
    private RectF mOval;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.progress_view);

        // Defaults are a 3 dp stroke width and a light grey track.
        mCircleWidth = array.getDimensionPixelSize(R.styleable.progress_view_circle_width, DisplayUtil.dpToPx(getContext(), 3.0F));
        mCircleColor = array.getColor(R.styleable.progress_view_circle_color, Color.parseColor("#e4e4e4"));
        int resId = array.getResourceId(R.styleable.progress_view_progress_colors, 0);
        Resources res = getResources();
        // A referenced colour array takes precedence over the six built-in colours; an entry that
        // is not a colour becomes 0.
        if (resId != 0) {
            TypedArray ta = res.obtainTypedArray(resId);
            if (ta != null && ta.length() > 0) {
                mColors = new int[ta.length()];
                for (int i = 0; i < ta.length(); i++) {
                    mColors[i] = ta.getColor(i, 0);
                }
            }
            if (ta != null) {
                ta.recycle();
            }
        } else {
            mColors = new int[6];
            mColors[0] = getResources().getColor(R.color.progress_color1);
            mColors[1] = getResources().getColor(R.color.progress_color2);
            mColors[2] = getResources().getColor(R.color.progress_color3);
            mColors[3] = getResources().getColor(R.color.progress_color4);
            mColors[4] = getResources().getColor(R.color.progress_color5);
            mColors[5] = getResources().getColor(R.color.progress_color6);
        }
        array.recycle();
        init();
    }

    private void init() {

        mPaint = new Paint();//创建画笔
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mCircleColor);//外圆颜色
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//同上
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mMax = 100;
        mPaint.setStrokeWidth(mCircleWidth);//外圆宽度，即空心外圆
        mProgressPaint.setStrokeWidth(mCircleWidth);//内圆宽度

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSweepGradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getWidth() / 2;//圆心的x坐标
        int centerY = getHeight() / 2;//圆心的y坐标
        // The radius uses the width only and leaves one stroke width of margin: a 100 px wide view
        // with a 6 px stroke draws at radius 44.
        int innerCircleRadius = getWidth() / 2 - (int) mCircleWidth;//圆弧半径

        canvas.drawCircle(center, centerY, innerCircleRadius, mPaint);

        // The gradient and oval are built on the first draw after each size change.
        if (mSweepGradient == null) {
            mSweepGradient = new SweepGradient(center, centerY, mColors, null);
            mMatrix = new Matrix();
            // SweepGradient starts at 3 o'clock; rotating it -90 degrees about the centre lines
            // its first colour up with the arc's start at 12 o'clock.
            mMatrix.setRotate(-90, center, centerY);
            mSweepGradient.setLocalMatrix(mMatrix);
            mProgressPaint.setShader(mSweepGradient);
            mOval = new RectF(center - innerCircleRadius, centerY - innerCircleRadius, center
                    + innerCircleRadius, centerY + innerCircleRadius);
        }
        // The sweep is 360 * progress computed in int, then divided by max as float: progress 37
        // gives 13320 / 100 = 133.2 degrees.
        canvas.drawArc(mOval, -90, (float) (360 * mProgress) / mMax, false, mProgressPaint);//根据进度画圆弧

    }

    public synchronized void setProgress(int progress) {
        // Negative values are ignored and values above mMax are clamped to it, so mProgress stays
        // within 0..100. postInvalidate lets this be called off the UI thread.
        if (progress < 0) {
            return;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (progress <= mMax) {
            mProgress = progress;
            postInvalidate();
        }
    }

}

/*
 * Draws a circular progress indicator: a background disc with a thin outline ring, plus an arc
 * that sweeps clockwise from the top in proportion to progress over max. The arc is drawn as a
 * ring segment or as a solid wedge, depending on style. Colors, sizes, max and style come from
 * styled attributes read once in the constructor. setProgress clamps its input and requests a
 * redraw through postInvalidate, and onDraw turns the stored values into the picture on each draw.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.leo.post.ResourceIds;
import com.leo.post.util.AppUtils;

/**
 * 例子:自定义ProgressBar,圆形ProgressBar  风火轮
 */
public class RoundProgressBar extends View {

    /**
     * 画笔对象
     */
    private Paint paint = new Paint();

    /**
     * 圆环的颜色
     */
    private int roundColor;

    /**
     * 圆环进度的颜色
     */
    private int roundProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private int progress;

    /**
     * Fill color of the disc painted behind the ring, read from attribute index 2 with a
     * transparent default.
     */
    private int bgColor;

    /**
     * 进度的风格,空心或者实心
     */
    private int style;

    public static final int STROKE = 0;

    /**
     * Any style value other than STROKE or FILL matches no case in onDraw, so no progress arc is
     * drawn.
     */
    public static final int FILL = 1;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here with null attrs and a zero default style, so every
     * instance reads its attributes by position in the styleable array.
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleables.attrGroup46);
        roundColor = mTypedArray.getColor(0, Color.RED);
        roundProgressColor = mTypedArray.getColor(1, Color.GREEN);
        bgColor = mTypedArray.getColor(2, Color.TRANSPARENT);
        textColor = mTypedArray.getColor(4, Color.GREEN);
        // The defaults 15 and 5 are raw pixel values, because getDimension returns pixels.
        textSize = mTypedArray.getDimension(5, 15);
        roundWidth = mTypedArray.getDimension(3, 5);
        max = mTypedArray.getInteger(6, 100);/**默认:최대 100*/
        style = mTypedArray.getInt(8, 0);/**默认:STROKE*/
        // Recycling hands the array back for reuse, so it must come after the last read.
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centreWidth = getWidth() / 2;
        int centreHeight = getHeight() / 2;
        int dp20 = AppUtils.dpToPx(getContext(), 20);

        paint.setAntiAlias(true);
        // The radius comes from the width alone, with a 1dp inset so the 1dp stroke stays inside
        // the view; for example, width 200px at density 2 gives 100 - 2 = 98px.
        int outRadius = getWidth() / 2 - AppUtils.dpToPx(getContext(), 1);
        // Each draw sets the ring width to 1dp, replacing the value read in the constructor.
        roundWidth = AppUtils.dpToPx(getContext(), 1);
        paint.setColor(bgColor);
        paint.setStyle(Style.FILL);
        // The disc is filled first and the same circle is then stroked in the progress color, so
        // the outline sits on top of the background.
        canvas.drawCircle(centreWidth, centreHeight, outRadius, paint);

        paint.setColor(roundProgressColor);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(centreWidth, centreHeight, outRadius, paint);
        Log.e("log",""+centreWidth);

        /**
         * 画圆弧 ，画圆环的进度
         */
        int radius = outRadius - AppUtils.dpToPx(getContext(),2);
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色
        paint.setAntiAlias(true);  //消除锯齿
        RectF oval = new RectF(centreWidth - radius, centreHeight - radius,
                centreWidth + radius, centreHeight + radius);  //用于定义的圆弧的形状和大小的界限

        //画布绕中心点逆时针旋转90度
        canvas.rotate(-90,centreWidth,centreHeight);
        // After the -90 degree rotation, start angle 0 points to 12 o'clock; the integer sweep for
        // progress 25 of max 100 is 360 * 25 / 100 = 90 degrees, a quarter turn, and max 0 yields
        // no sweep instead of a division by zero.
        switch (style) {
            case STROKE: {
                paint.setStyle(Style.STROKE);
                /**
                 * 根据进度画圆弧
                 */
                canvas.drawArc(oval, 0, max == 0 ? 0 : 360 * progress / max, false, paint);
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL);
                // With useCenter true the arc closes to the centre as a pie wedge, 2dp inside the
                // outer ring; progress 0 skips the call entirely.
                if(progress != 0){
                    canvas.drawArc(oval, 0, max == 0 ? 0 : 360 * progress / max, true, paint); // 根据进度画圆弧
                }
                break;
            }
        }
    }

    /**
     * max and progress are guarded by the instance lock in their getters and setters, while onDraw
     * reads them without it.
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * Zero is accepted and makes onDraw draw no arc; the current progress is neither clamped to
     * the new max nor redrawn here.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度,负数忽略,超过最大值时取最大值
     */
    public synchronized void setProgress(int progress) {
        // A negative value keeps the previous progress; a value above max is clamped, so with max
        // 100 a call with 150 stores 100.
        if (progress < 0) {
            return;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }


    /**
     * This setter and the others below only store the value; none of them requests a redraw.
     */
    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}

/*
 * A recording button drawn as a filled inner disk inside a ring split into three gapped segments,
 * which fill in turn as progress goes from 0 to 100. onDraw reads mProgress and redraws itself
 * every 50 ms, so setProgress and the size setters need no invalidate of their own. stopRecord
 * either finishes at once or animates progress back to the start of the segment in progress. It
 * keeps the callback until removeCallback clears it.
 */
package com.leo.post.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.leo.post.R;

/**
 * 双色进度环
 */
public class RecordView extends View {
    private static final String TAG = RecordView.class.getSimpleName();
    /**
     * 内圆半径
     */
    private int mInnerCircleRadius = 75;

    /**
     * Radius of the ring's stroke centre line.
     */
    private int mOutCircleRadius = 115;

    /**
     * Stroke width shared by the background arcs and both progress arcs.
     */
    private int mAnnulusWidth = 8;

    /**
     * 录制中颜色
     */
    private int mRecordingColor = Color.BLUE;

    /**
     * 录制完成颜色
     */
    private int mRecordedColor = Color.RED;

    /**
     * 阴影宽度
     */
    private int mShadeWidth = 0;

    /**
     * 进度
     */
    int mProgress = 0;

    /**
     * 阴影颜色
     */
    private int mShadeColor = 0;

    /**
     * 背景颜色
     */
    private int mBgColor = Color.GRAY;

    /**
     * Used for both the filled inner disk and the background arcs; onDraw switches its style
     * before each use.
     */
    private Paint mDefaultPaint;

    private Paint mRecordingPaint;

    private Paint mRecordedPaint;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ring);

        // When an attribute is absent, the default is returned unchanged, so these fall back to
        // raw pixel values (75, 115, 8, 0).
        mInnerCircleRadius = array.getDimensionPixelSize(R.styleable.ring_inner_circle_radius, mInnerCircleRadius);
        mOutCircleRadius = array.getDimensionPixelSize(R.styleable.ring_out_circle_radius, mOutCircleRadius);
        mAnnulusWidth = array.getDimensionPixelSize(R.styleable.ring_annulus_width, mAnnulusWidth);
        mShadeWidth = array.getDimensionPixelSize(R.styleable.ring_shade_width, mShadeWidth);

        mRecordingColor = array.getColor(R.styleable.ring_recording_color, mRecordingColor);
        mRecordedColor = array.getColor(R.styleable.ring_recorded_color, mRecordedColor);
        mShadeColor = array.getColor(R.styleable.ring_shade_color, mShadeColor);
        mBgColor = array.getColor(R.styleable.ring_bg_color, mBgColor);


        array.recycle();

        init();
    }

    private void init() {
        // Software layer so the shadow from setShadowLayer is drawn around shapes;
        // hardware-accelerated canvases on older API levels skip shadow layers on non-text
        // drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mDefaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDefaultPaint.setColor(mBgColor);
        // A shade width of 0, the default, removes the shadow layer.
        mDefaultPaint.setShadowLayer(mShadeWidth, 0, 0, mShadeColor);

        mRecordingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRecordingPaint.setStyle(Paint.Style.STROKE);
        mRecordingPaint.setColor(mRecordingColor);

        mRecordedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRecordedPaint.setStyle(Paint.Style.STROKE);
        mRecordedPaint.setColor(mRecordedColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getMeasuredWidth() / 2;
        float centerY = getMeasuredHeight() / 2;
        mDefaultPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, mInnerCircleRadius, mDefaultPaint);

        RectF rectF = new RectF(centerX - mOutCircleRadius, centerY - mOutCircleRadius,
                centerX + mOutCircleRadius, centerY + mOutCircleRadius);
        mDefaultPaint.setStyle(Paint.Style.STROKE);
        mDefaultPaint.setStrokeWidth(mAnnulusWidth);
        mRecordingPaint.setStrokeWidth(mAnnulusWidth);
        mRecordedPaint.setStrokeWidth(mAnnulusWidth);
        // Background segments of 85, 85 and 175 degrees start at -87.5, 2.5 and 92.5, each
        // followed by a 5 degree gap. The first two cover a quarter of the progress range each and
        // the third covers the remaining half.
        canvas.drawArc(rectF, -87.5f, 85, false, mDefaultPaint);
        canvas.drawArc(rectF, 2.5f, 85, false, mDefaultPaint);
        canvas.drawArc(rectF, 92.5f, 175, false, mDefaultPaint);
        // Sweep scales progress within the current segment to that segment's length, so 20 gives
        // 68 degrees. Anything above 100 draws only the background arcs.
        if (mProgress > 0 && mProgress < 25) {
            canvas.drawArc(rectF, -87.5f, (float) mProgress / 25 * 85, false, mRecordingPaint);
        } else if (mProgress >= 25 && mProgress < 50) {
            canvas.drawArc(rectF, -87.5f, 85f, false, mRecordedPaint);
            canvas.drawArc(rectF, 2.5f, (float) (mProgress - 25) / 25 * 85, false, mRecordingPaint);
        } else if (mProgress >= 50 && mProgress < 100) {
            canvas.drawArc(rectF, -87.5f, 85f, false, mRecordedPaint);
            canvas.drawArc(rectF, 2.5f, 85f, false, mRecordedPaint);
            canvas.drawArc(rectF, 92.5f, (float) (mProgress - 50) / 50 * 175, false, mRecordingPaint);
        } else if (mProgress == 100) {
            canvas.drawArc(rectF, -87.5f, 85f, false, mRecordedPaint);
            canvas.drawArc(rectF, 2.5f, 85f, false, mRecordedPaint);
            canvas.drawArc(rectF, 92.5f, 175, false, mRecordedPaint);
        }
        // Keeps redrawing every 50 ms for as long as the view is drawn, which is what makes
        // setProgress changes visible.
        postInvalidateDelayed(50);
    }

    public void setProgress(int progress) {
        // No redraw is requested here; the periodic redraw in onDraw picks the value up within 50
        // ms.
        mProgress = progress;
    }

    /**
     * Progress inside the second or third segment animates back to that segment's start (25 or
     * 50), and progress below 25 animates back to 0; for example, 62 rolls back to 50. Exactly 25,
     * exactly 50, or 100 and above call onComplete straight away, so callback must be non-null on
     * that path.
     */
    public void stopRecord(RecordCallback callback) {
        mCallBack = callback;
        if (mProgress > 50 && mProgress < 100) {
            rollback(mProgress, 50);
        } else if (mProgress > 25 && mProgress < 50){
            rollback(mProgress, 25);
        }else if (mProgress < 25){
            rollback(mProgress, 0);
        }else{
            mCallBack.onComplete();
        }
    }

    RecordCallback mCallBack;

    public interface RecordCallback {
        void onComplete();
    }

    private void rollback(int progress, int to) {
        // Duration is 30 ms per progress step: rolling back from 62 to 50 takes 360 ms. The update
        // listener gets this view, and the end listener gets this view and the animator.
        ValueAnimator pAnime = ValueAnimator.ofInt(progress, to);
        pAnime.setDuration((progress - to) * 30);
        pAnime.addUpdateListener(new RecordProgressListener(this));
        pAnime.addListener(new RecordEndListener(this, pAnime));
        pAnime.start();
    }

    /**
     * Drops the stored callback so this view no longer refers to it.
     */
    public void removeCallback() {
        mCallBack = null;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setInnerCircleRadius(int innerRadius) {
        mInnerCircleRadius = innerRadius;
    }

    public void setOutCircleRadius(int outRadius) {
        mOutCircleRadius = outRadius;
    }

    public void setAnnulusWidth(int width) {
        mAnnulusWidth = width;
    }
}

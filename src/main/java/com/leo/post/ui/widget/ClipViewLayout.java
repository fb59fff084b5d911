package com.leo.post.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Written for this project (the class was missing): picture cropping for ClipImageActivity. The
 * picture can be moved with one finger and zoomed with two behind a clip window; outside the
 * window it is shaded. Clip type 1 is a circle (avatars), the others a rectangle whose height is
 * the clip height (a square when none is set). The picture always covers the window. clip()
 * returns the part of the picture inside the window, at the picture's own resolution.
 */
public class ClipViewLayout extends FrameLayout {
    /** Longest side a picture is decoded at. */
    private static final int MAX_SIDE = 2048;
    private static final int SHADE_COLOR = 0x99000000;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final RectF mWindow = new RectF();
    private final Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path mShadePath = new Path();
    private int mClipType = 1;
    private int mClipHeight;
    private int mHorizontalPadding;
    private ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;
    private int mActivePointers;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mShadePaint.setColor(SHADE_COLOR);
        mShadePaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mHorizontalPadding = (int) (20 * context.getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepWindowCovered();
                invalidate();
                return true;
            }
        });
    }

    /**
     * Loads the picture from a file path; a picture that cannot be read leaves the view empty.
     */
    public void setImageSrc(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        mBitmap = BitmapFactory.decodeFile(path, options);
        fitToWindow();
        invalidate();
    }

    public void setClipHeight(int clipHeight) {
        mClipHeight = clipHeight;
    }

    public void setClipBorderWidth(int borderWidth) {
        mBorderPaint.setStrokeWidth(borderWidth);
    }

    public void setHorizontalPadding(int padding) {
        mHorizontalPadding = padding;
    }

    public void setClipType(int clipType) {
        mClipType = clipType;
    }

    /**
     * Applies the clip settings: the window is laid out again, the picture refitted and redrawn.
     */
    public void clipPostInvalidate() {
        fitToWindow();
        postInvalidate();
    }

    /**
     * The part of the picture inside the clip window, or null without a picture or a layout.
     */
    public Bitmap clip() {
        if (mBitmap == null || mWindow.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return null;
        }
        RectF src = new RectF(mWindow);
        inverse.mapRect(src);
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int width = Math.min(mBitmap.getWidth() - left, Math.round(src.width()));
        int height = Math.min(mBitmap.getHeight() - top, Math.round(src.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToWindow();
    }

    private void layoutWindow() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            mWindow.setEmpty();
            return;
        }
        float windowWidth = Math.max(1, width - 2 * mHorizontalPadding);
        float windowHeight = (mClipType == 1 || mClipHeight <= 0) ? windowWidth : mClipHeight;
        windowHeight = Math.min(windowHeight, height);
        float left = (width - windowWidth) / 2f;
        float top = (height - windowHeight) / 2f;
        mWindow.set(left, top, left + windowWidth, top + windowHeight);
    }

    /**
     * Scales the picture to just cover the window and centres it on the window.
     */
    private void fitToWindow() {
        layoutWindow();
        mMatrix.reset();
        if (mBitmap == null || mWindow.isEmpty()) {
            return;
        }
        float scale = Math.max(mWindow.width() / mBitmap.getWidth(), mWindow.height() / mBitmap.getHeight());
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mWindow.centerX() - mBitmap.getWidth() * scale / 2f,
                mWindow.centerY() - mBitmap.getHeight() * scale / 2f);
    }

    /**
     * Zooms back and moves the picture so that it covers the window again.
     */
    private void keepWindowCovered() {
        if (mBitmap == null || mWindow.isEmpty()) {
            return;
        }
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        float minScale = Math.max(mWindow.width() / image.width(), mWindow.height() / image.height());
        if (minScale > 1f) {
            mMatrix.postScale(minScale, minScale, mWindow.centerX(), mWindow.centerY());
            image.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(image);
        }
        float dx = 0;
        float dy = 0;
        if (image.left > mWindow.left) {
            dx = mWindow.left - image.left;
        } else if (image.right < mWindow.right) {
            dx = mWindow.right - image.right;
        }
        if (image.top > mWindow.top) {
            dy = mWindow.top - image.top;
        } else if (image.bottom < mWindow.bottom) {
            dy = mWindow.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        int pointers = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pointers; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointers;
        y /= pointers;
        // A change in the number of fingers restarts the drag from the new centre.
        if (pointers != mActivePointers) {
            mActivePointers = pointers;
            mLastX = x;
            mLastY = y;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepWindowCovered();
                    invalidate();
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointers = 0;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        if (mWindow.isEmpty()) {
            return;
        }
        mShadePath.reset();
        mShadePath.setFillType(Path.FillType.EVEN_ODD);
        mShadePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mClipType == 1) {
            mShadePath.addCircle(mWindow.centerX(), mWindow.centerY(), mWindow.width() / 2f, Path.Direction.CW);
        } else {
            mShadePath.addRect(mWindow, Path.Direction.CW);
        }
        canvas.drawPath(mShadePath, mShadePaint);
        if (mClipType == 1) {
            canvas.drawCircle(mWindow.centerX(), mWindow.centerY(), mWindow.width() / 2f, mBorderPaint);
        } else {
            canvas.drawRect(mWindow, mBorderPaint);
        }
    }
}

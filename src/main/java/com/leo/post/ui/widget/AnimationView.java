package com.leo.post.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.leo.post.model.Container;

/**
 * Written for this project (the class was missing): plays a list of drawable frames as an
 * animation. Frames are decoded ahead on a FrameBitmapProducer thread and shown one per interval;
 * after three passes the animation stops and the StopListener is told. Playing starts on the UI
 * pass after setAnimList, so interval and size set right after it apply.
 */
public class AnimationView extends View {

    public interface StopListener {
        void onStop();
    }

    int[] mAnimList;
    private int mInterval = 100;
    private int[] mSize;
    private StopListener mStopListener;
    private Container mContainer;
    private FrameBitmapProducer mProducer;
    private Bitmap mCurrent;
    private boolean mPlaying;
    private final Rect mDst = new Rect();

    private final Runnable mStartTask = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    private final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            Object frame = mContainer.poll();
            if (frame instanceof Bitmap) {
                mCurrent = (Bitmap) frame;
                if (mSize == null) {
                    requestLayout();
                }
                invalidate();
            }
            postDelayed(this, mInterval);
        }
    };

    public AnimationView(Context context) {
        super(context);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimList(int[] animList) {
        stopPlaying();
        mAnimList = animList;
        post(mStartTask);
    }

    /**
     * Time each frame is shown, in ms.
     */
    public void setAnimInterval(int interval) {
        mInterval = interval;
    }

    /**
     * Width and height the frames are drawn at; without it, a frame's own size.
     */
    public void setSize(int[] size) {
        mSize = size;
        requestLayout();
    }

    public void setStopListener(StopListener listener) {
        mStopListener = listener;
    }

    private void start() {
        if (mAnimList == null || mAnimList.length == 0 || mPlaying) {
            return;
        }
        mPlaying = true;
        mContainer = new Container(3);
        mProducer = new FrameBitmapProducer(this, mContainer);
        mProducer.start();
        post(mFrameTask);
    }

    private void stopPlaying() {
        removeCallbacks(mStartTask);
        removeCallbacks(mFrameTask);
        mPlaying = false;
        if (mProducer != null) {
            mProducer.stop();
            mProducer = null;
        }
        if (mContainer != null) {
            mContainer.clear();
        }
    }

    /**
     * Stops playing and tells the StopListener.
     */
    public void stop() {
        stopPlaying();
        if (mStopListener != null) {
            mStopListener.onStop();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        if (mSize != null && mSize.length >= 2) {
            w = mSize[0];
            h = mSize[1];
        } else if (mCurrent != null) {
            w = mCurrent.getWidth();
            h = mCurrent.getHeight();
        }
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrent != null && !mCurrent.isRecycled()) {
            mDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mCurrent, null, mDst, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlaying();
        super.onDetachedFromWindow();
    }
}

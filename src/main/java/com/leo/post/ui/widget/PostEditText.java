/*
 * A movable, pinch-resizable text box for a post, placed inside a parent layout. onTouchEvent
 * sends multi-finger events to a ScaleGestureDetector that changes the text size, and
 * single-finger events to a GestureDetector that drags the view by changing its translation. Both
 * keep the view inside the parent's visible rectangle, and a text watcher pulls the view back
 * inside the parent when edits change its size. While the view is selected or being scaled,
 * dispatchDraw paints a dashed frame and a move icon. If setScrollView has supplied a scroll
 * container, that container is told not to intercept touches during a gesture.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.leo.post.R;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FontManager;
import com.leo.post.util.FontType;

public class PostEditText extends EditText implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = PostEditText.class.getSimpleName();
    /**
     * Starts true, so the frame and move icon are drawn until select(false) is called.
     */
    private boolean isSelect = true;
    private ScaleGestureDetector gestureDetector;

    public PostEditText(Context context) {
        super(context);
        init(context);
    }

    public PostEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this. It converts the dp constants to pixels and captures the
     * current text size and key listener. onScale multiplies that text size, and onSingleTapUp and
     * useKeyListener restore that key listener.
     */
    private void init(Context context) {
        setTypeface(FontManager.getInstance().getTypeface(FontType.CENTURY_GOTHIC));
        gestureDetector = new ScaleGestureDetector(context, this);
        mDetector = new GestureDetector(context, new GestureListener());
        textSize = getTextSize();
        minOffset = DisplayUtil.dpToPx(context, minOffsetDp);
        offset = DisplayUtil.dpToPx(context, offsetDp);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DisplayUtil.dpToPx(context, mStrokeWidth));
        mPaint.setColor(getResources().getColor(R.color.c8_b));
        // Dash pattern of equal on and off lengths (2 dp each), drawn with a phase of 1 px.
        DashPathEffect effects = new DashPathEffect(new float[]{DisplayUtil.dpToPx(context, mDottedWidth),
                DisplayUtil.dpToPx(context, mDattedGap)}, 1);
        mPaint.setPathEffect(effects);
        mPaint.setAntiAlias(true);
        setCustomSelectionActionModeCallback(new PostEditTextActionCallback(this));
        addTextChangedListener(new BoundsTextWatcher());
        // Saved so a tap or useKeyListener can reinstate it after it has been replaced or set to
        // null.
        keyListener = getKeyListener();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        boolean result = true;
        float factor = detector.getScaleFactor();
        AppLogger.verbose(TAG, "factor = " + factor);
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            result = false;
        } else {
            Rect parentRect = new Rect();
            parent.getGlobalVisibleRect(parentRect);
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // Half the size change goes on each side: width 200 px and factor 1.1 give (200 / 2) *
            // 0.1 = 10 px added left and right. The halving is integer division done before the
            // float multiply.
            int offsetX = (int) (getWidth() / 2 * (factor - 1));
            int offsetY = (int) (getHeight() / 2 * (factor - 1));

            if (parentRect.contains(new Rect(rect.left - offsetX, rect.top - offsetY,
                    rect.right + offsetX, rect.bottom + offsetY))) {
                // The running textSize field, in pixels, is what gets multiplied, so successive
                // events compound: factors 1.1 then 1.1 turn 40 px into 48.4 px.
                textSize *= factor;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else if (parentRect.contains(new Rect(rect.left - offsetX, rect.top,
                    rect.right + offsetX, rect.bottom))) {
                textSize *= factor;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else if (parentRect.contains(new Rect(rect.left, rect.top - offsetY,
                    rect.right, rect.bottom + offsetY))) {
                textSize *= factor;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        return result;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Keeps the frame drawn for the whole pinch, even if the view had been deselected.
        isScale = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        AppLogger.verbose(TAG, "onScaleEnd " + detector.getScaleFactor());
        isScale = false;
        // After a pinch the view stays selected, so the frame remains visible.
        select(true);
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (mScrollView != null)
                mScrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            if (mScrollView != null)
                mScrollView.requestDisallowInterceptTouchEvent(true);
        }
        // Each event goes to one detector only: two or more pointers feed the pinch detector, and
        // a single pointer feeds the drag and tap detector.
        if (event.getPointerCount() > 1) {
            gestureDetector.onTouchEvent(event);
        } else {
            mDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedListener {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isSelect || isScale) {
            Bitmap bitmapSource = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_move);
            canvas.drawBitmap(bitmapSource, getWidth() - offset * 2, getHeight() - offset * 2, getPaint());
            canvas.drawRect(offset, offset, getWidth() - offset, getHeight() - offset, mPaint);
        }
        super.dispatchDraw(canvas);
    }

    private GestureDetector mDetector;
    private int minOffset;
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            setKeyListener(keyListener);
            return super.onSingleTapUp(e);
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            isDraged=true;
            float moveX = e2.getX() - e1.getX();
            float moveY = e2.getY() - e1.getY();
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                Rect rect = new Rect();
                parent.getGlobalVisibleRect(rect);
                Rect ownRect = new Rect();
                getGlobalVisibleRect(ownRect);
                if (Math.abs(moveX) > minOffset || Math.abs(moveY) > minOffset) {
                    select(true);
                    Rect movedXRect = new Rect(ownRect);
                    movedXRect.offset((int) moveX, 0);
                    if (rect.contains(movedXRect)) {
                        setTranslationX(getTranslationX() + moveX);
                    }
                    Rect movedYRect = new Rect(ownRect);
                    movedYRect.offset(0, (int) moveY);
                    if (rect.contains(movedYRect)) {
                        setTranslationY(getTranslationY() + moveY);
                    }
                }
            }
            return false;
        }
    }

    private OnSelectedListener listener;
    private boolean isScale = false;

    /**
     * Sets whether the frame and icon are drawn; postInvalidate lets this be called from any
     * thread.
     */
    public void select(boolean show) {
        isSelect = show;
        postInvalidate();
    }

    private KeyListener keyListener;

    private final class BoundsTextWatcher implements TextWatcher {
        private CharSequence previousText;
        private int previousStart;

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s;
            previousStart = start;
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            View parent = (View) getParent();
            if (parent == null) {
                return;
            }
            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);
            Rect ownRect = new Rect();
            getGlobalVisibleRect(ownRect);
            if (ownRect.left == rect.left) {
                if (getLeft() + (int) getTranslationX() < 0) {
                    setTranslationX(getTranslationX() - (getLeft() + getTranslationX()));
                }
            }
            if (ownRect.right == rect.right) {
                if (getRight() + (int) getTranslationX() > parent.getWidth()) {
                    setTranslationX(getTranslationX() - (getRight() + getTranslationX() - parent.getWidth()));
                }
            }
            if (ownRect.top == rect.top) {
                if (getTop() + getTranslationY() < 0) {
                    setTranslationY(getTranslationY() - (getTop() + getTranslationY()));
                }
            }
            if (ownRect.bottom == rect.bottom) {
                if (getBottom() + (int) getTranslationY() > parent.getHeight()) {
                    setTranslationY(getTranslationY() - (getBottom() + getTranslationY() - parent.getHeight()));
                }
            }
        }
    }

    private int offsetDp = 9, minOffsetDp = 5;
    private int offset;
    private Paint mPaint;
    private int mStrokeWidth = 1;
    private int mDottedWidth = 2, mDattedGap = 2;
    private float textSize;
    private ScrollView mScrollView;
    private boolean isDraged;

    /**
     * True once onScroll has handled a drag gesture.
     */
    public boolean isDraged() {
        return isDraged;
    }

    /**
     * Puts the saved key listener back only when none is set, leaving any other listener in place.
     */
    public void useKeyListener() {
        if (getKeyListener() == null) {
            setKeyListener(keyListener);
        }
    }
}

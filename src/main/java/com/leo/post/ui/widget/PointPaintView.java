/*
 * Shows a source bitmap fitted into the view, lets one finger place a single translucent, blurred
 * dot on a transparent writing layer, and lets two fingers pan and zoom the picture. onSizeChanged
 * fits the source and builds two bitmaps of the fitted size: the writing layer, and a compose
 * layer that holds the source with the writing on top. onDraw paints the compose layer through
 * mTransFormMatrix. Touches are mapped back into compose-bitmap coordinates with the inverse
 * matrix, and while one finger is down a magnifier square at the top-left shows the compose region
 * around it. When the last finger lifts, or when backPosition is called, a 200 ms animation pulls
 * the zoom or the edges back into place, and touches are refused while it runs.
 */
package com.leo.post.ui.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.leo.post.R;
import com.leo.post.ui.gesture.MoveGestureDetector;

/**
 * 放大镜view
 */
public class PointPaintView extends View implements ScaleGestureDetector.OnScaleGestureListener,MoveGestureDetector.OnMoveListener {

    private static final int PAINT_COLOR = 0x99D63533;
    private static final String NUBIA = "NX507J";

    private Paint mPaint;
    private MaskFilter mBlur;
    private MaskFilter mEraserBlur;
    /**
     * Lower bound for the paint's stroke width after it is divided by the zoom scale; init loads
     * it from a dimension.
     */
    private float mMinStrokeWidth;

    private Paint mBitmapPaint;
    private Paint mBordPaint;

    private float mX, mY;
    /**
     * Scratch array for Matrix.getValues in onScale; only the first nine slots are filled, and
     * slot 0 holds the X scale.
     */
    private float[] mValues = new float[16];
    /**
     * Stroke width the caller asked for, in screen pixels; mPaint holds this value divided by
     * mScale so dots keep their on-screen size at any zoom.
     */
    private float mStrokeWidth;
    /**
     * Current zoom factor read back from mScaleMatrix; backPosition resets it to 1 before its
     * animation starts.
     */
    private float mScale = 1.0f;
    private boolean mIsEraser = false;

    /**
     * release recycles this bitmap, so the view takes ownership of whatever is passed to
     * setSource.
     */
    private Bitmap mSource = null;
    /**
     * Where the source is fitted inside the view before any pan or zoom, in view coordinates;
     * adjustRect sets it.
     */
    private RectF mOrginRect = new RectF();
    /**
     * Same size as mOrginRect but placed at the origin, so it is the bounds of the compose and
     * writing bitmaps; touch points are tested against it.
     */
    private RectF mSizeRect = new RectF();
    /**
     * Holds the last restore animation that was started; while it runs, onTouchEvent ignores all
     * events.
     */
    private ValueAnimator mRestoreAnimator;
    private Paint mCirclePaint;
    private Paint mSmallCirclePaint;
    private int mSmallCircleRadius;
    /**
     * Stretched to mSizeRect and copied into the writing layer only inside onSizeChanged, which
     * setSource also calls once the view is laid out.
     */
    private Bitmap mZone = null;

    public interface DrawListener{
    }

    private static final int INVALID_ID = -1;
    /**
     * The magnifier samples a square whose side is a third of the fitted image's height when the
     * image fills the view's height, and a third of its width otherwise.
     */
    private static final float MAGNIFIER_PERCENT = 1.0f / 3;

    private ScaleGestureDetector mScaleGestureDetector = null;
    private MoveGestureDetector mMoveGestureDetector = null;
    /**
     * Pointer whose position drives the magnifier; INVALID_ID while no finger is down.
     */
    private int mActivePointerId = INVALID_ID;
    /**
     * Set once a second finger lands; it stops ACTION_MOVE from moving the magnifier until
     * ACTION_POINTER_UP leaves only one finger.
     */
    private boolean mIsBeginMoveOrScale = false;
    private float mMoveToDrawThreshold = 2.0f;

    public PointPaintView(Context context) {
        super(context);
        init();
    }

    public PointPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Bitmap mComposeBitmap;
    private Bitmap mWritingBitmap;
    private Canvas mComposeCanvas;
    private Canvas mWritingCanvas;

    /**
     * Rebuilds both layers for the new size. The old layers are recycled first, so any painted dot
     * is lost. The compose layer then gets the source scaled to the fitted size, and an empty
     * writing layer of the same size is created. While mSource is null or recycled, the layers
     * stay null and onTouchEvent refuses touches.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(mWritingBitmap != null && !mWritingBitmap.isRecycled()){
            mWritingBitmap.recycle();
            mWritingBitmap = null;
        }
        if(mComposeBitmap != null && !mComposeBitmap.isRecycled()){
            mComposeBitmap.recycle();
            mComposeBitmap = null;
        }

        if (mSource != null && !mSource.isRecycled()) {

            adjustRect();

            int bitmapWidth = (int)mOrginRect.width();
            int bitmapHeight = (int)mOrginRect.height();
            mSizeRect.set(0, 0, bitmapWidth, bitmapHeight);

            mComposeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            mComposeCanvas = new Canvas(mComposeBitmap);
            // Passing null as the source rect stretches the whole source into mSizeRect.
            mComposeCanvas.drawBitmap(mSource, null, mSizeRect, mBitmapPaint);

            mWritingBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            mWritingCanvas = new Canvas(mWritingBitmap);
        }

        // The zone is applied only when the layers exist; drawing it through mSizeRect stretches
        // it to the fitted size whatever its own size, and it is then composited over the source.
        if(mZone != null && !mZone.isRecycled() && mWritingBitmap != null){

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect rect = new Rect(0, 0, mZone.getWidth(), mZone.getHeight());
            mWritingCanvas.drawBitmap(mZone, rect, mSizeRect, paint);
            mComposeCanvas.drawBitmap(mWritingBitmap, null, mSizeRect, mBitmapPaint);
        }
    }

    /**
     * The picture is drawn under the pan/zoom matrix. setMatrix replaces the canvas matrix rather
     * than concatenating with it, and the clip is given in pre-transform coordinates so it follows
     * the zoomed image. The magnifier is drawn afterwards without the matrix, so it stays fixed at
     * the top-left corner.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.setMatrix(mTransFormMatrix);
        canvas.clipRect(mOrginRect);
        if(mComposeBitmap != null){
            canvas.drawBitmap(mComposeBitmap, null, mOrginRect, mBitmapPaint);
        }
        canvas.restore();

        if (mIsShowMagnifier) {
            canvas.save();
            int magnifierSize = getResources().getDimensionPixelSize(R.dimen.magnifier_view_size);
            // A white square with a shadow layer forms the magnifier frame; the shadow relies on
            // the software layer set in init.
            canvas.drawRect(0, 0, magnifierSize, magnifierSize, mBordPaint);
            Rect rect = mMagnifierInSourRegin;
            // Copies the sampled compose region into the padded inner rect, so the inset's zoom is
            // the inner rect's size divided by the sample's size.
            canvas.drawBitmap(mComposeBitmap, rect, mMaginfierDrawRegin, mBitmapPaint);

            int x = magnifierSize / 2;
            int y = magnifierSize / 2;

            int radius = getResources().getDimensionPixelSize(R.dimen.magnifier_circle_radius);
            // The ring and the small dark dot mark the touch point at the inset's center, since
            // the sample square is centered on that point.
            canvas.drawCircle(x, y, radius, mCirclePaint);
            canvas.drawCircle(x, y, mSmallCircleRadius, mSmallCirclePaint);

            canvas.restore();
        }
    }


    /**
     * Maps a view-space touch point into compose-bitmap coordinates by inverting the current
     * pan/zoom matrix. Example: with an identity matrix and mOrginRect.top at 420, a touch at
     * (500, 900) becomes (500, 480). The inverse is recomputed on each call, so it follows matrix
     * changes made by gestures.
     */
    private float[] transformCoord(float x, float y) {
        float[] src = new float[]{x, y};
        float[] dst = new float[2];

        mTransFormMatrix.invert(mInvertTransFormMatrix);
        mInvertTransFormMatrix.mapPoints(dst, src);
        //现在dst对应的是变换后的bitmap上的坐标,(0,0)为bitmap左上角,但是当前view的坐标系以显示的图片为准,
        //(0, 0)为可以显示的左上角,要使用坐标，必须转换到该坐标系下
        dst[0] -= mOrginRect.left;
        dst[1] -= mOrginRect.top;

        return dst;
    }

    private boolean mIsShowMagnifier = false;
    /**
     * onScale and onMove rebuild this as mTranslateMatrix followed by mScaleMatrix, so the pan is
     * applied before the zoom, and the zoom is about the view center.
     */
    final Matrix mTransFormMatrix = new Matrix();
    final Matrix mInvertTransFormMatrix = new Matrix();
    final Matrix mScaleMatrix = new Matrix();
    private final Matrix mInvertScaleMatrix = new Matrix();
    final Matrix mTranslateMatrix = new Matrix();
    /**
     * Magnifier sample square centered on the origin, set by adjustRect; each touch copies it and
     * then resizes the copy, so the template itself keeps its size.
     */
    private final Rect mOrginMagnifierInSourRegin = new Rect();
    /**
     * Sample square for the current touch, in compose-bitmap coordinates.
     */
    private final Rect mMagnifierInSourRegin = new Rect();
    /**
     * Destination of the sample inside the magnifier, inset on each side by the padding loaded in
     * init.
     */
    private final Rect mMaginfierDrawRegin = new Rect();

    /**
     * Both gesture detectors see each event before the switch, so pan and zoom update the
     * matrices; the switch then handles painting and the magnifier. Returning false on a down
     * event means the view does not receive the rest of that gesture, which is how touches are
     * refused before layout or during a restore animation.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mWritingBitmap == null || mWritingBitmap.isRecycled()) {
            return false;
        }

        if (mRestoreAnimator != null && mRestoreAnimator.isRunning()) {
            return false;
        }

        if ("NX507J".equals(Build.MODEL)) { // on this model the scale detector only gets multi-touch events
            if (event.getPointerCount() >= 2) {
                mScaleGestureDetector.onTouchEvent(event);
            }
        } else {
            mScaleGestureDetector.onTouchEvent(event);
        }
        mMoveGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Each new gesture starts in single-finger mode.
                mIsBeginMoveOrScale = false;

                int activePointerIndex = event.getActionIndex();
                mActivePointerId = event.getPointerId(activePointerIndex);
                float points[] = transformCoord(event.getX(activePointerIndex),event.getY(activePointerIndex));

                    mX = points[0];
                    mY = points[1];

                    // Clearing the writing layer first means each press leaves exactly one dot.
                    // The compose layer is then rebuilt from the source with that dot on top;
                    // drawing the source after the dot would hide it.
                    mWritingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mWritingCanvas.drawPoint(mX,mY,mPaint);

                    mComposeCanvas.drawBitmap(mSource, null, mSizeRect, mBitmapPaint);
                    // The writing layer is drawn unscaled at (0,0) because it already has the
                    // compose layer's size.
                    mComposeCanvas.drawBitmap(mWritingBitmap,0, 0, mBitmapPaint);

                // The magnifier shows only when the press lands on the image. Its sample shrinks
                // as the zoom grows: with a half-width of 180 and mScale 2, scaleRect gives
                // (-89,-89,90,90), which is then moved to the touch point.
                if (mSizeRect.contains(mX, mY)) {
                    mIsShowMagnifier = true;
                    mMagnifierInSourRegin.set(mOrginMagnifierInSourRegin);
                    scaleRect(mMagnifierInSourRegin, 1.0f / mScale);
                    mMagnifierInSourRegin.offset((int) mX, (int) mY);
                } else {
                    mIsShowMagnifier = false;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                mIsShowMagnifier = false;
                mActivePointerId = INVALID_ID;
                // Lifting the last finger snaps the image back if it is zoomed out or dragged away
                // from an edge.
                adjustSizeAndPosition();
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                mIsShowMagnifier = false;
                mIsBeginMoveOrScale = true;
                // Redrawing the source over the compose layer hides the first finger's dot,
                // although the dot stays on the writing layer.
                mComposeCanvas.drawBitmap(mSource, null, mSizeRect, mBitmapPaint);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // A move only updates the magnifier; no further dots are drawn while moving.
                if (!mIsBeginMoveOrScale) {
                    int pointerIndex = event.findPointerIndex(mActivePointerId);
                    if (pointerIndex >= 0) {
                        float[] coords = transformCoord(event.getX(pointerIndex), event.getY(pointerIndex));
                        // The magnifier hides while the finger is outside the image and comes back
                        // when the finger returns.
                        mIsShowMagnifier = mSizeRect.contains(coords[0], coords[1]);
                        mMagnifierInSourRegin.set(mOrginMagnifierInSourRegin);
                        scaleRect(mMagnifierInSourRegin, 1.0f / mScale);
                        int x = (int) coords[0];
                        int y = (int) coords[1];
                        mMagnifierInSourRegin.offset(x, y);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The pointer count still includes the lifting finger, so this runs when one
                // finger will remain. It picks whichever of the first two pointers is not lifting;
                // for example, lifting index 1 makes the pointer at index 0 active.
                if (event.getPointerCount() <= 2) {
                    mActivePointerId = event.getPointerId(event.getActionIndex() == 1 ? 0 : 1);
                    mIsBeginMoveOrScale = false;
                }
            }
            break;
        }
        // Each handled event redraws, since the matrices or the magnifier may have changed.
        invalidate();
        return true;
    }

    /**
     * Accumulates the gesture's scale factor about the view center, not about the fingers' focus,
     * then reads back the total zoom. The stroke width is divided by that zoom so dots keep their
     * on-screen size: 30 px at zoom 3 gives 10 px, or mMinStrokeWidth if that is larger. The
     * negated comparison also clamps a NaN width.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float scale = detector.getScaleFactor();

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        mScaleMatrix.postScale(scale, scale, centerX, centerY);
        mScaleMatrix.getValues(mValues);
        mScale = mValues[0];

        float strokeWidth = mStrokeWidth / mScale;
        if (!(strokeWidth > mMinStrokeWidth)) {
            strokeWidth = mMinStrokeWidth;
        }
        mPaint.setStrokeWidth(strokeWidth);

        mTransFormMatrix.set(mTranslateMatrix);
        mTransFormMatrix.postConcat(mScaleMatrix);

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector deliver onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * Adds the detector's offset to the accumulated translation, then rebuilds the combined matrix
     * in the same order as onScale.
     */
    @Override
    public void onMove(float x, float y) {
        mTranslateMatrix.postTranslate(x, y);
        mTransFormMatrix.set(mTranslateMatrix);
        mTransFormMatrix.postConcat(mScaleMatrix);
    }

    private void init() {
        // BlurMaskFilter and shadow layers take effect only in software rendering, so hardware
        // acceleration is turned off for this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(PAINT_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mStrokeWidth = getResources().getDimensionPixelSize(R.dimen.paint_size3);
        mMinStrokeWidth = getResources().getDimensionPixelSize(R.dimen.paint_size1);
        mPaint.setStrokeWidth(mStrokeWidth);
        // SRC makes a dot replace the writing-layer pixels beneath it instead of blending with
        // them.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        int blurRadius = getResources().getDimensionPixelSize(R.dimen.blur_radius);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        mPaint.setMaskFilter(blurMaskFilter);

        // A separate blur instance with the same radius lets the two modes swap filters without
        // building new ones.
        mEraserBlur = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        mBlur = blurMaskFilter;
        mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        mBordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBordPaint.setColor(Color.WHITE);
        int shadowRadius = getResources().getDimensionPixelSize(R.dimen.magnifier_shadow_radius);
        int shadowOffset = getResources().getDimensionPixelOffset(R.dimen.magnifier_shadow_offset);
        mBordPaint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, getResources().getColor(R.color.magnifier_shadow_color));

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(Color.WHITE);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.magnifier_circle_stoken);
        mCirclePaint.setStrokeWidth(strokeWidth);

        mSmallCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallCirclePaint.setColor(Color.parseColor("#4d000000"));
        mSmallCircleRadius = getResources().getDimensionPixelSize(R.dimen.magnifier_small_circle_radius);

        // This view listens to both detectors; their callbacks update mScaleMatrix and
        // mTranslateMatrix.
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mMoveGestureDetector = new MoveGestureDetector(getContext(), this);

        Resources res = getContext().getResources();
        mMoveToDrawThreshold = res.getDimensionPixelSize(R.dimen.move_to_paint_threshold);

        int size = res.getDimensionPixelSize(R.dimen.magnifier_view_size);
        int padding = res.getDimensionPixelSize(R.dimen.magnifier_view_padding);
        // The magnifier destination is the magnifier square minus the padding on each side; for
        // example, a size of 300 and a padding of 10 give (10,10,290,290).
        mMaginfierDrawRegin.set(padding, padding, size - padding, size - padding);

    }

    /**
     * Multiplies each edge by the factor and adds 0.5 before the int cast. The cast truncates
     * toward zero, so negative edges round up: (-180,-180,180,180) scaled by 0.5 becomes
     * (-89,-89,90,90). A factor of exactly 1 leaves the rect untouched.
     */
    private void scaleRect(Rect rect, float by) {
        if (by != 1.0f) {
            rect.left = (int) (rect.left * by + 0.5f);
            rect.top = (int) (rect.top * by + 0.5f);
            rect.right = (int) (rect.right * by + 0.5f);
            rect.bottom = (int) (rect.bottom * by + 0.5f);
        }
    }

    /**
     * Stores the requested width and applies it divided by the current zoom, clamped as in
     * onScale; for example, 20 at zoom 2 sets 10.
     */
    public void setPaintWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        float size = strokeWidth / mScale;
        if (!(size > mMinStrokeWidth)) {
            size = mMinStrokeWidth;
        }
        mPaint.setStrokeWidth(size);
    }

    /**
     * Switches the same paint to CLEAR, so later dots punch transparent holes in the writing layer
     * instead of adding color.
     */
    public void makePaintEraser() {
        mIsEraser = true;

        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setMaskFilter(mEraserBlur);
    }

    /**
     * Restores SRC painting and the original blur; mIsEraser records which mode is set.
     */
    public void makeEraserPaint() {
        mIsEraser = false;
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mPaint.setMaskFilter(mBlur);
    }

    public boolean isEraser() {
        return mIsEraser;
    }

    public boolean undo() {
        return true;
    }

    /**
     * Wipes the writing layer and repaints the plain source into the compose layer; the canvases
     * exist only after onSizeChanged has built the layers.
     */
    public void clear() {
        mWritingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (mSource != null && !mSource.isRecycled()) {
            mComposeCanvas.drawBitmap(mSource, null, mSizeRect, mBitmapPaint);
        }
        invalidate();
    }

    /**
     * Animates the matrix back to scale 1 with no translation over 200 ms. The zoom and the stroke
     * width are reset at once, before the animation runs, and the starting values are copied into
     * last for the update listener. Storing the animator in mRestoreAnimator makes onTouchEvent
     * ignore input until the animation ends. Nothing is animated when the matrix is already
     * identity.
     */
    public void backPosition() {

        mScale = 1.0f;
        mPaint.setStrokeWidth(mStrokeWidth);

        if (mTransFormMatrix.isIdentity()) {
            return;
        }

        float[] values = new float[9];
        float[] last = new float[9];
        mTransFormMatrix.getValues(values);
        System.arraycopy(values, 0, last, 0, 9);

        PropertyValuesHolder scaleXPvh = PropertyValuesHolder.ofFloat("scaleX", values[Matrix.MSCALE_X], 1);
        PropertyValuesHolder scaleYPvh = PropertyValuesHolder.ofFloat("scaleY", values[Matrix.MSCALE_Y], 1);
        PropertyValuesHolder translateXPvh = PropertyValuesHolder.ofFloat("translateX", values[Matrix.MTRANS_X], 0);
        PropertyValuesHolder translateYPvh = PropertyValuesHolder.ofFloat("translateY", values[Matrix.MTRANS_Y], 0);

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(scaleXPvh, scaleYPvh, translateXPvh, translateYPvh);
        animator.addUpdateListener(new MatrixUpdateListener(this, last));
        animator.addListener(new PointPaintResetListener(this));
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        mRestoreAnimator = animator;

    }

    public void setSource(Bitmap bitmap) {
        // The bitmaps are created in onSizeChanged. Setting a source after layout rebuilds them
        // for the current size here.
        mSource = bitmap;

        // A null or recycled bitmap leaves the current layers as they are.
        if (mSource != null && !mSource.isRecycled()) {
            // adjustRect returns early while the view has no size, so before layout this call only
            // stores the bitmap.
            adjustRect();
            if (getWidth() > 0 && getHeight() > 0) {
                onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
                invalidate();
            }
        }
    }

    /**
     * Only stores the bitmap; it reaches the writing layer the next time onSizeChanged runs,
     * including through setSource after layout.
     */
    public void setZone(Bitmap bitmap) {
        this.mZone = bitmap;
    }



    public Bitmap getRegionBitmap(){
        return null;
    }



    /**
     * Returns the last press position in compose-bitmap coordinates; only ACTION_DOWN updates it,
     * so finger moves do not change it.
     */
    public PointF getPoint() {
        return new PointF(mX, mY);
    }

    /**
     * Recycles every bitmap the view holds, including the caller's source and zone, so the caller
     * must not use them afterwards. The layer fields are set to null, which makes onTouchEvent
     * refuse touches.
     */
    public void release() {
        if(mSource != null && !mSource.isRecycled()){
            mSource.recycle();
        }

        if(mWritingBitmap != null && !mWritingBitmap.isRecycled()){
            mWritingBitmap.recycle();
            mWritingBitmap = null;
        }

        if(mZone != null && !mZone.isRecycled()){
            mZone.recycle();
            mZone = null;
        }

        if(mComposeBitmap != null && !mComposeBitmap.isRecycled()){
            mComposeBitmap.recycle();
            mComposeBitmap = null;
        }

    }

    /**
     * Fits the source into the view, keeping its aspect ratio and centering it along the axis with
     * room to spare. Example: a 1000x1000 source in a 1080x1920 view has a view ratio of 0.5625,
     * below the source's 1, so the width fills the view. That gives height 1080, offset 420, rect
     * (0,420,1080,1500), and a magnifier half-width of 1080/6 = 180. Before layout, when the size
     * is zero, it does nothing.
     */
    private void adjustRect() {
        int w = getWidth();
        int h = getHeight();

        if (w == 0 || h == 0) {
            return;
        }

        float srcRatio = mSource.getWidth() * 1.0f / mSource.getHeight();
        float dstRatio = w * 1.0f / h;

        int halfWidth = 0;

        if (dstRatio > srcRatio) {
            int width = (int) (srcRatio * h);
            int offset = (w - width) / 2;
            mOrginRect.set(offset, 0, width + offset, h);
            halfWidth = (int) (h * MAGNIFIER_PERCENT * 0.5f);
        } else {
            int height = (int) (w / srcRatio);
            int offset = (h - height) / 2;
            mOrginRect.set(0, offset, w, height + offset);
            halfWidth = (int) (w * MAGNIFIER_PERCENT * 0.5f);
        }

        //一次性设置,只用于缩放
        mOrginMagnifierInSourRegin.set(-halfWidth, -halfWidth, halfWidth, halfWidth);

    }

    /**
     * Runs when the last finger lifts. A zoom below 1 on either axis animates back to scale 1 with
     * no translation. Otherwise the on-screen image bounds are compared with the view, and the
     * needed shift is animated over 200 ms; the three branches below choose the shift for each
     * axis.
     */
    private void adjustSizeAndPosition() {

        float values[] = new float[9];
        float last[] = new float[9];

        mTransFormMatrix.getValues(values);

        System.arraycopy(values, 0, last, 0, 9);

        if (values[Matrix.MSCALE_X] < 1.0f || values[Matrix.MSCALE_Y] < 1.0f) {
            PropertyValuesHolder scaleXPvh = PropertyValuesHolder.ofFloat("scaleX", values[Matrix.MSCALE_X], 1.0f);
            PropertyValuesHolder scaleYPvh = PropertyValuesHolder.ofFloat("scaleY", values[Matrix.MSCALE_Y], 1.0f);
            PropertyValuesHolder translateXPvh = PropertyValuesHolder.ofFloat("translateX", values[Matrix.MTRANS_X], 0);
            PropertyValuesHolder translateYPvh = PropertyValuesHolder.ofFloat("translateY", values[Matrix.MTRANS_Y], 0);

            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(scaleXPvh, scaleYPvh, translateXPvh, translateYPvh);
            animator.addUpdateListener(new PointPaintTransformListener(this, last));
            animator.addListener(new PointPaintScaleResetListener(this));
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();

            mRestoreAnimator = animator;

            return;
        }

        RectF retctF = new RectF();
        // Maps the fitted rect through the current matrix to get the image's on-screen bounds.
        mTransFormMatrix.mapRect(retctF, mOrginRect);

        int w = getWidth();
        int h = getHeight();
        float[] diff = new float[]{0, 0};

        // The image covers the view on both axes, so any edge that has moved inside the view is
        // pulled back to it. Example in a 1080x1920 view: bounds (100,-200,2260,1800) give a diff
        // of (-100,120).
        if (retctF.width() >= w && retctF.height() >= h) {
            if (!retctF.contains(0, 0, w, h)) {
                if (retctF.left > 0) {
                    diff[0] = 0 - retctF.left;
                }

                if (retctF.top > 0) {
                    diff[1] = 0 - retctF.top;
                }

                if (retctF.right < w) {
                    diff[0] = w - retctF.right;
                }

                if (retctF.bottom < h) {
                    diff[1] = h - retctF.bottom;
                }
            }
        } else if (retctF.width() < w) {
            if (retctF.left < 0) {
                diff[0] = 0 - retctF.left;
            }

            if (retctF.top > 0) {
                diff[1] = 0 - retctF.top;
            }

            if (retctF.right > w) {
                diff[0] = w - retctF.right;
            }

            if (retctF.bottom < h) {
                diff[1] = h - retctF.bottom;
            }
        } else {

            if (retctF.left > 0) {
                diff[0] = 0 - retctF.left;
            }

            if (retctF.top < 0) {
                diff[1] = 0 - retctF.top;
            }

            if (retctF.right < w) {
                diff[0] = w - retctF.right;
            }

            if (retctF.bottom > h) {
                diff[1] = h - retctF.bottom;
            }
        }

        // Only the translation is animated here, from the current offsets to the offsets plus the
        // diff; no animation starts when the image is already in place.
        if (diff[0] != 0 || diff[1] != 0) {

            PropertyValuesHolder translateXPvh = PropertyValuesHolder.ofFloat("translateX", values[Matrix.MTRANS_X], values[Matrix.MTRANS_X] + diff[0]);
            PropertyValuesHolder translateYPvh = PropertyValuesHolder.ofFloat("translateY", values[Matrix.MTRANS_Y], values[Matrix.MTRANS_Y] + diff[1]);
            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(translateXPvh, translateYPvh);
            animator.addUpdateListener(new PointPaintTranslateListener(this, last));
            animator.addListener(new PointPaintRebaseListener(this));
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            mRestoreAnimator = animator;
        }
    }

    public void setDrawListener(DrawListener drawListener) {
        mListener = drawListener;
    }

    public DrawListener mListener;


}

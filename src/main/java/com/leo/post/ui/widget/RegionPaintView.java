/*
 * Lets the user paint a soft, semi-transparent mask over a bitmap fitted into the view, erase it,
 * undo strokes, and pinch or drag to zoom and pan. Strokes live in two layer bitmaps sized to the
 * fitted image: the history layer holds the zone bitmap plus committed strokes, and the writing
 * layer is history plus the stroke in progress. The compose layer is the source with the writing
 * layer drawn on top; onDraw and the magnifier show it. Touch points pass through the inverse of
 * translate-then-scale to reach layer coordinates. Layers are built only in onSizeChanged, so
 * setSource and setZone must come before the view is sized; after each lift an animation snaps
 * zoom and pan back into range, and touches are refused while it runs.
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
import android.graphics.Path;
import android.graphics.PathMeasure;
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
import com.leo.post.util.AppLogger;

import java.util.ArrayList;

public class RegionPaintView extends View
		implements ScaleGestureDetector.OnScaleGestureListener, MoveGestureDetector.OnMoveListener {

	/**
	 * Compared with Build.MODEL; on a matching device the scale detector only sees events with two
	 * or more pointers.
	 */
	private static final String NUBIA = "NX507J";

	private static final int INVALID_ID = -1;
	// 保护色
	private static final int PAINT_COLOR = 0x99D63533;
	// 放大镜取样范围的比例，1/3
	private static final float MAGNIFIER_PERCENT = 0.33333334f;

	/**
	 * Built as mTranslateMatrix followed by mScaleMatrix; maps the fitted image rectangle to the
	 * screen.
	 */
	final Matrix mTransFormMatrix = new Matrix();  // 绘制时候使用的矩阵
	/**
	 * Recomputed in every transformCoord call, so it follows the current transform.
	 */
	final Matrix mInvertTransFormMatrix = new Matrix(); // mTransFormMatrix的逆矩阵

	/**
	 * Accumulates pinch scaling about the view centre; its MSCALE_X is copied into mScale.
	 */
	final Matrix mScaleMatrix = new Matrix();
	private final Matrix mInvertScaleMatrix = new Matrix();
	/**
	 * Accumulates drag offsets from onMove.
	 */
	final Matrix mTranslateMatrix = new Matrix();
	/**
	 * Only the first nine entries are filled by Matrix.getValues.
	 */
	private float[] mValues = new float[16];// 用于获取缩放值
	private int mSmallCircleRadius;
	/**
	 * Current zoom; divides the stroke width and the magnifier sample so both keep a steady
	 * on-screen size.
	 */
	private float mScale = 1f;

	private boolean mIsEraser = false;

	private Bitmap mSource = null; // 需要涂抹的图片
	/**
	 * Fitted image rectangle in view coordinates, centred along the spare axis; set by adjustRect.
	 */
	private RectF mOrginRect = new RectF();
	/**
	 * Same size as mOrginRect but at the origin: the bounds of all three layers and the target
	 * when the source and zone are drawn into them.
	 */
	private RectF mSizeRect = new RectF();

	/**
	 * Rebuilt from the history layer on every drawing move, so an eraser stroke can clear history
	 * pixels in the preview without touching history itself.
	 */
	private Bitmap mWritingBitmap; // 在写的层
	private Canvas mWritingCanvas;
	private Bitmap mHistoryBitmap; // 写过的层
	private Canvas mHistoryCanvas;
	private Bitmap mComposeBitmap;
	private Canvas mComposeCanvas;

	/**
	 * Drawn first into both stroke layers when they are built, undone or cleared, so strokes
	 * always sit on top of it.
	 */
	private Bitmap mZone;  // 不能涂抹的图层


	private float mStrokeWidth; // 画笔本身的宽度
	/**
	 * Lower bound applied after dividing by the zoom, e.g. stroke 30 and minimum 10 give 15 at
	 * zoom 2 but 10 at zoom 4.
	 */
	private float mMinStrokeWidth; // 放大后，画笔宽度，不能小于最小宽度。
	/**
	 * Last stroke point in layer coordinates; quadTo uses it as the control point.
	 */
	private float mX, mY;
	private MaskFilter mBlur;
	private MaskFilter mEraserBlur;
	private Paint mPaint;
	private Path mPath;
	private PathMeasure mPathMeasure;
	private Paint mBitmapPaint;


	/**
	 * One entry per committed stroke, replayed in order by undo.
	 */
	private ArrayList<HistoryNode> mHistoryNodes;
	//缩放手势检测器
	private ScaleGestureDetector mScaleGestureDetector = null;
	//移动手势检测器
	private MoveGestureDetector mMoveGestureDetector = null;
	/**
	 * Pointer whose movement extends the stroke; handed to the other finger on ACTION_POINTER_UP.
	 */
	private int mActivePointerId = INVALID_ID; //有效的手指Id
	/**
	 * Set once a second finger lands, so ACTION_MOVE stops drawing until a pointer lifts.
	 */
	private boolean mIsBeginMoveOrScale = false;
	/**
	 * Overwritten in init with a pixel size from resources; compared against distances in layer
	 * coordinates.
	 */
	private float mMoveToDrawThreshold = 2f;

	// 放大镜的画笔
	private Paint mCirclePaint;
	private Paint mSmallCirclePaint;
	private Paint mBordPaint;
	/**
	 * Magnifier sample square centred on the origin at zoom 1; its half-size comes from
	 * adjustRect.
	 */
	private final Rect mOrginMagnifierInSourRegin = new Rect();
	/**
	 * Sample square for the current finger: the base square scaled by 1/mScale and moved to the
	 * finger in compose-bitmap coordinates.
	 */
	private final Rect mMagnifierInSourRegin = new Rect();
	/**
	 * The magnifier square inset by the padding; the sample is stretched into it.
	 */
	private final Rect mMaginfierDrawRegin = new Rect();
	private boolean mIsShowMagnifier = false;

	/**
	 * Last snap-back animation; onTouchEvent refuses events while it is running.
	 */
	private ValueAnimator mRestoreAnimator;

	/**
	 * Snapshot of a committed stroke; ACTION_UP stores copies of the path and paint, so later
	 * width or mode changes to mPaint leave history untouched.
	 */
	private final class HistoryNode {
		Path path;
		Paint paint;

		public HistoryNode(Path p, Paint a) {
			this.path = p;
			this.paint = a;
		}
	}

	public RegionPaintView(Context context) {
		super(context);
		init();
	}

	public RegionPaintView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	public RegionPaintView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		init();
	}

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (mWritingBitmap != null && !mWritingBitmap.isRecycled()) {
			mWritingBitmap.recycle();
			mWritingBitmap = null;
		}

		if (mHistoryBitmap != null && !mHistoryBitmap.isRecycled()) {
			mHistoryBitmap.recycle();
			mHistoryBitmap = null;
		}

		if (mComposeBitmap != null && !mComposeBitmap.isRecycled()) {
			mComposeBitmap.recycle();
			mComposeBitmap = null;
		}

		// Layers are created only when a usable source is set; adjustRect must run first so
		// mOrginRect has the new size.
		if (mSource != null && !mSource.isRecycled()) {
			adjustRect();

			int width = (int) mOrginRect.width();
			int height = (int) mOrginRect.height();
			mSizeRect.set(0, 0, width, height);

			mComposeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mComposeCanvas = new Canvas(mComposeBitmap);
			mComposeCanvas.drawBitmap(mSource, null, mSizeRect, mBitmapPaint);

			mWritingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mWritingCanvas = new Canvas(mWritingBitmap);

			mHistoryBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mHistoryCanvas = new Canvas(mHistoryBitmap);

		}

		// The zone is stretched from its own size into the layer bounds, and the compose layer
		// then shows it over the source.
		if (mZone != null && !mZone.isRecycled()) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Rect src = new Rect(0, 0, mZone.getWidth(), mZone.getHeight());
			mWritingCanvas.drawBitmap(mZone, src, mSizeRect, paint);
			mHistoryCanvas.drawBitmap(mZone, src, mSizeRect, paint);
			mComposeCanvas.drawBitmap(mWritingBitmap, null, mSizeRect, mBitmapPaint);
		}
    }

	@Override
    protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setMatrix(mTransFormMatrix);
		canvas.clipRect(mOrginRect);
		if (mComposeBitmap != null) {
			canvas.drawBitmap(mComposeBitmap, null, mOrginRect, mBitmapPaint);
		}
		canvas.restore();

		// Magnifier: a white square with shadow, the sampled compose region stretched into its
		// inset, an outline ring and a shaded centre dot marking the finger.
		if (mIsShowMagnifier) {
			canvas.save();
			int size = getResources().getDimensionPixelSize(R.dimen.magnifier_view_size);
			canvas.drawRect(0, 0, size, size, mBordPaint);
			canvas.drawBitmap(mComposeBitmap, mMagnifierInSourRegin, mMaginfierDrawRegin, mBitmapPaint);
			canvas.drawCircle(size / 2, size / 2,
					getResources().getDimensionPixelSize(R.dimen.magnifier_circle_radius), mCirclePaint);
			canvas.drawCircle(size / 2, size / 2, mSmallCircleRadius, mSmallCirclePaint);
			canvas.restore();
		}
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 不合法的状态，不处理。
		if (mHistoryBitmap == null || mHistoryBitmap.isRecycled()
				|| mWritingBitmap == null || mWritingBitmap.isRecycled()
				|| (mRestoreAnimator != null) && mRestoreAnimator.isRunning()) {
			return false;
		}

		// On the matching model, single-finger events never reach the scale detector.
		if (NUBIA.equals(Build.MODEL)) {
			int count = event.getPointerCount();
			if (count >= 2) {
				mScaleGestureDetector.onTouchEvent(event);
			}
		} else {
			mScaleGestureDetector.onTouchEvent(event);
		}

		// Detectors run before the switch, so transformCoord below uses any matrix they just
		// changed.
		mMoveGestureDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new gesture starts in drawing mode; a dot is drawn at once so a tap leaves a
				// mark, and the compose layer is rebuilt source first, writing layer on top.
				mIsBeginMoveOrScale = false;
				int index = event.getActionIndex();
				mActivePointerId = event.getPointerId(index);
				float fingerX = event.getX(index);
				float fingerY = event.getY(index);
				float[] xy = transformCoord(fingerX, fingerY);
				mX = xy[0];
				mY = xy[1];
				mPath.reset();
				mPath.moveTo(mX, mY);
				mWritingCanvas.drawPoint(mX, mY, mPaint);
				mComposeCanvas.drawBitmap(mSource, null, mSizeRect, mBitmapPaint);
				mComposeCanvas.drawBitmap(mWritingBitmap, 0, 0, mBitmapPaint);
				break;
			case MotionEvent.ACTION_MOVE:

				// A multi-finger gesture is in progress, so the stroke stays cancelled.
				if(mIsBeginMoveOrScale){
					break;
				}

				int pIndex = event.findPointerIndex(mActivePointerId);
				if (pIndex < 0) {
					break;
				}
				fingerX = event.getX(pIndex);
				fingerY = event.getY(pIndex);
				float[] transformXY = transformCoord(fingerX, fingerY);

				// The magnifier shows only while the finger is over the image.
				mIsShowMagnifier = mSizeRect.contains(transformXY[0], transformXY[1]);

				float dx = Math.abs(transformXY[0] - mX);
				float dy = Math.abs(transformXY[1] - mY);
				// Drawing starts only once either axis moves at least the threshold, which filters
				// jitter.
				boolean isMove = (dx >= mMoveToDrawThreshold || dy >= mMoveToDrawThreshold);

				if (isMove) {
					// The path is empty after ACTION_POINTER_UP reset it, so it restarts at the
					// last point.
					if(mPath.isEmpty()){
						mPath.moveTo(mX, mY);
					}

				}

				// 计算出移到任意坐标能显示的原图位置。
				mMagnifierInSourRegin.set(mOrginMagnifierInSourRegin);
				// Shrinking by the zoom keeps the on-screen magnification steady; e.g. base
				// (-180,-180,180,180) at zoom 2 becomes (-89,-89,90,90), and a finger at (300,200)
				// moves it to (211,111,390,290).
				scaleRect(mMagnifierInSourRegin, 1/mScale);

				int offsetX = (int)transformXY[0];
				int offsetY = (int)transformXY[1];

				mMagnifierInSourRegin.offset(offsetX,offsetY);

				// 手指移动距离达到一定值才开始画
				if (isMove) {
					// setDrawListener must have been called before the first drawn move.
					mListener.onDrawing();
					// Curving to the midpoint with the previous point as control smooths the line;
					// the curve ends half a step behind the finger.
					mPath.quadTo(mX, mY, (transformXY[0] + mX) / 2, (transformXY[1] + mY) / 2);
					mX = transformXY[0];
					mY = transformXY[1];
					// The writing layer becomes history plus the whole current path, redrawn from
					// scratch on each move.
					mWritingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					mWritingCanvas.drawBitmap(mHistoryBitmap, 0, 0, mBitmapPaint);
					mWritingCanvas.drawPath(mPath, mPaint);
					mComposeCanvas.drawBitmap(mSource, null, mSizeRect, mBitmapPaint);
					mComposeCanvas.drawBitmap(mWritingBitmap, 0, 0, mBitmapPaint);
				}
				break;
			case MotionEvent.ACTION_UP:
				mIsShowMagnifier = false;
				mActivePointerId = INVALID_ID;
				// Commits the stroke to history; a tap path holds only its start point, measures
				// length 0 and is drawn as a dot at mX, mY.
				if (!mPath.isEmpty()) {
					final Path path = new Path(mPath);
					final Paint paint = new Paint(mPaint);

					HistoryNode node = new HistoryNode(path, paint);
					mHistoryNodes.add(node);
					mPathMeasure.setPath(path, false);
					if (mPathMeasure.getLength() <= 0) {
						//如果是点，特别处理
						mHistoryCanvas.drawPoint(mX, mY, mPaint);
					} else {
						mHistoryCanvas.drawPath(path, paint);
					}
				}
				mPath.reset();
				// After every lift, zoom is snapped back to 1 or the image is panned to close
				// blank edges.
				adjustSizeAndPosition();
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger cancels the unfinished stroke: the writing layer returns to
				// history and the compose layer is rebuilt.
				mIsShowMagnifier = false;
				mIsBeginMoveOrScale = true;
				mPath.reset();
				mWritingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				mWritingCanvas.drawBitmap(mHistoryBitmap, 0, 0, mBitmapPaint);
				mComposeCanvas.drawBitmap(mSource, null, mSizeRect, mBitmapPaint);
				mComposeCanvas.drawBitmap(mWritingBitmap, 0, 0, mBitmapPaint);


				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The pointer count includes the lifting finger, so this runs when going from two
				// fingers to one; the remaining finger takes over and a fresh stroke starts at its
				// position, e.g. lifting index 0 makes index 1 active.
				if (event.getPointerCount() <= 2) {
					int p = event.getActionIndex(); //idx抬起的手指的index
					int newIndex = p == 1 ? 0 : 1;// 新的激活的手指的index
					mActivePointerId = event.getPointerId(newIndex);
					mIsBeginMoveOrScale = false;
					if(p>=0) {
						xy = transformCoord(event.getX(newIndex), event.getY(newIndex));
						mX = xy[0];
						mY = xy[1];
						mPath.reset();
					}
				}
				break;
		}
		invalidate();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		AppLogger.info("dev", "scaleFactor:" + factor);
		mScaleMatrix.postScale(factor,factor,getWidth()/2,getHeight()/2);
		mScaleMatrix.getValues(mValues);
		mScale = mValues[Matrix.MSCALE_X];

		final float displayWidth = mStrokeWidth/mScale;
		// 放大时，画笔的宽度也根据缩放因子变化。
		float width = (displayWidth > mMinStrokeWidth) ? displayWidth : mMinStrokeWidth;

		mPaint.setStrokeWidth(width);

		// postConcat applies scale after translation, so pans are scaled too and zoom pivots on
		// the view centre.
		mTransFormMatrix.set(mTranslateMatrix);
		mTransFormMatrix.postConcat(mScaleMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	@Override
	public void onMove(float dx, float dy) {
		mTranslateMatrix.postTranslate(dx, dy);
		mTransFormMatrix.set(mTranslateMatrix);
		mTransFormMatrix.postConcat(mScaleMatrix);
	}
	/**
	 * 转换坐标
	 */
	private float[] transformCoord(float x, float y) {
		float[] xy = new float[]{x, y};
		float[] dst = new float[2];
		mTransFormMatrix.invert(mInvertTransFormMatrix);
		mInvertTransFormMatrix.mapPoints(dst, xy);
		dst[0] -= mOrginRect.left;
		dst[1] -= mOrginRect.top;
		return dst;
	}

	private void init() {
		// On older API levels hardware rendering does not support mask filters or shadow layers on
		// shapes, which the brush blur and magnifier border use.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(PAINT_COLOR);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		mStrokeWidth = getResources().getDimensionPixelSize(R.dimen.paint_size3);
		mMinStrokeWidth = getResources().getDimensionPixelSize(R.dimen.paint_size1);
		mPaint.setStrokeWidth(mStrokeWidth);
		// SRC replaces layer pixels with the translucent colour instead of blending with them.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		// 设置模糊半径
		int radius = getResources().getDimensionPixelSize(R.dimen.blur_radius);
		mBlur = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
		mPaint.setMaskFilter(mBlur);
		// Separate filter with the same radius, used while erasing.
		mEraserBlur = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		mBordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBordPaint.setColor(Color.WHITE);
		int shadowRadius = getResources().getDimensionPixelSize(R.dimen.magnifier_shadow_radius);
		int shadowOffset = getResources().getDimensionPixelOffset(R.dimen.magnifier_shadow_offset);
		mBordPaint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset,
				getResources().getColor(R.color.magnifier_shadow_color));

		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setColor(Color.WHITE);
		mCirclePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.magnifier_circle_stoken));


		mSmallCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSmallCirclePaint.setColor(Color.parseColor("#4d000000"));
		mSmallCircleRadius = getResources().getDimensionPixelSize(R.dimen.magnifier_small_circle_radius);
		mPath = new Path();
		mPathMeasure = new PathMeasure();
		mHistoryNodes = new ArrayList<HistoryNode>();

		mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
		mMoveGestureDetector = new MoveGestureDetector(getContext(), this);

		Resources resources = getContext().getResources();
		mMoveToDrawThreshold = resources.getDimensionPixelSize(R.dimen.move_to_paint_threshold);

		int size = resources.getDimensionPixelSize(R.dimen.magnifier_view_size);
		int padding = resources.getDimensionPixelSize(R.dimen.magnifier_view_padding);
		// The magnifier draw area is the magnifier square inset by the padding on each side.
		mMaginfierDrawRegin.set(padding,padding,size-padding,size-padding);
	}

	/**
	 * Scales each edge about the origin and rounds by adding 0.5 before the cast; the cast
	 * truncates toward zero, so -89.5 becomes -89.
	 */
	private void scaleRect(Rect rect,float scaling){
		// 如果缩放是1则，不做任何操作
		if(scaling!=1) {
			rect.left = (int) (rect.left * scaling + 0.5f);
			rect.top = (int) (rect.top * scaling + 0.5f);
			rect.right = (int) (rect.right * scaling + 0.5f);
			rect.bottom = (int) (rect.bottom * scaling + 0.5f);
		}
	}

	/**
	 * Same rule as onScale: width divided by the current zoom, floored at the minimum.
	 */
	public void setPaintWidth(float width) {
		mStrokeWidth = width;
		float displayWidth = mStrokeWidth/mScale;
		// 放大时，画笔的宽度也根据缩放因子变化。
		float realWidth = (displayWidth > mMinStrokeWidth) ? displayWidth : mMinStrokeWidth;
		mPaint.setStrokeWidth(realWidth);
	}

	/**
	 * CLEAR turns painted pixels transparent, so strokes in this mode remove mask from the layers.
	 */
	public void makePaintEraser() {
		mIsEraser = true;
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mPaint.setMaskFilter(mEraserBlur);
	}

	/**
	 * Returns the brush to painting with SRC and the painting blur.
	 */
	public void makeEraserPaint() {
		mIsEraser = false;
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mPaint.setMaskFilter(mBlur);
	}

	public boolean isEraser() {
		return mIsEraser;
	}

	/**
	 * Rebuilds both layers from scratch: clear, zone, then every remaining node in order; returns
	 * false and changes nothing when history is empty.
	 */
	public boolean undo() {
		boolean result = false;
		if (!mHistoryNodes.isEmpty()) {
			mWritingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			mHistoryCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			drawZone();
			int lastIndex = mHistoryNodes.size() - 1;
			mHistoryNodes.remove(lastIndex);

			RectF bounds = new RectF();
			for (HistoryNode node : mHistoryNodes) {
				mPathMeasure.setPath(node.path, false);
				if (mPathMeasure.getLength() <= 0) {
					// A single-point path has zero length, and the top-left of its bounds is that
					// point.
					node.path.computeBounds(bounds, true);
					mWritingCanvas.drawPoint(bounds.left, bounds.top, node.paint);
					mHistoryCanvas.drawPoint(bounds.left, bounds.top, node.paint);
				} else {
					mWritingCanvas.drawPath(node.path, node.paint);
					mHistoryCanvas.drawPath(node.path, node.paint);
				}
			}
			mComposeCanvas.drawBitmap(mSource, null, mSizeRect, mBitmapPaint);
			mComposeCanvas.drawBitmap(mWritingBitmap, 0, 0, mBitmapPaint);
			invalidate();
			result = true;
		}
		return result;
	}

	/**
	 * Empties layers and history but keeps the zone; compose is rebuilt only when a source exists.
	 */
	public void clear() {
		mWritingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mHistoryCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawZone();
		mHistoryNodes.clear();
		if (mSource != null && !mSource.isRecycled()) {
			mComposeCanvas.drawBitmap(mSource, null, mSizeRect, mBitmapPaint);
			mComposeCanvas.drawBitmap(mWritingBitmap, 0, 0, mBitmapPaint);
		}
		invalidate();
	}

	private void drawZone() {
		if (mZone != null && !mZone.isRecycled()) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Rect src = new Rect(0, 0, mZone.getWidth(), mZone.getHeight());
			mWritingCanvas.drawBitmap(mZone, src, mSizeRect, paint);
			mHistoryCanvas.drawBitmap(mZone, src, mSizeRect, paint);
		}
	}

	// 返回初始的位置
	public void backPosition() {
		// Zoom and brush width reset at once; when the matrix is not identity it animates to scale
		// 1 and zero translation over 200 ms, and the update listener gets a copy of the start
		// values.
		mScale = 1;
		mPaint.setStrokeWidth(mStrokeWidth);

		if (!mTransFormMatrix.isIdentity()) {
			float[] currentValue = new float[9];
			float[] endValue = new float[9];

			mTransFormMatrix.getValues(currentValue);
			System.arraycopy(currentValue, 0, endValue, 0, 9);

			PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", currentValue[Matrix.MSCALE_X], 1);
			PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", currentValue[Matrix.MSCALE_Y], 1);
			PropertyValuesHolder tx = PropertyValuesHolder.ofFloat("translateX", currentValue[Matrix.MTRANS_X], 0);
			PropertyValuesHolder ty = PropertyValuesHolder.ofFloat("translateY", currentValue[Matrix.MTRANS_Y], 0);

			ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(sx, sy, tx, ty);
			anim.addUpdateListener(new RegionPaintTransformListener(this, endValue));
			anim.addListener(new RegionPaintResetListener(this));
			anim.setDuration(200);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.start();
			mRestoreAnimator = anim;
		}
	}

	// 设置需要被搞的图片
	public void setSource(Bitmap bitmap) {
		// Only recomputes the fitted rect, and adjustRect does nothing before layout; layers for
		// the source are built on the next onSizeChanged.
		mSource = bitmap;
		if (mSource != null && !mSource.isRecycled()) {
			adjustRect();
		}
	}

	// 设置不能被抹的区域图
	public void setZone(Bitmap src) {
		// Stored only; drawn when layers are built, undone or cleared.
		mZone = src;
	}

	// 获取抹除的bitmap
	public Bitmap getRegionBitmap() {
		// Returns the history layer itself, sized to the fitted rect and holding zone plus
		// committed strokes; release recycles it.
		return mHistoryBitmap;
	}

	public void release() {
		// Recycles every bitmap the view holds, including the source and zone passed in;
		// afterwards touches are refused because the layers are gone.
		if (mSource != null && !mSource.isRecycled()) {
			mSource.recycle();
		}
		if (mWritingBitmap != null && !mWritingBitmap.isRecycled()) {
			mWritingBitmap.recycle();
			mWritingBitmap = null;
		}

		if (mHistoryBitmap != null && !mHistoryBitmap.isRecycled()) {
			mHistoryBitmap.recycle();
			mHistoryBitmap = null;
		}

		if (mComposeBitmap != null && !mComposeBitmap.isRecycled()) {
			mComposeBitmap.recycle();
			mComposeBitmap = null;
		}

		if (mZone != null && !mZone.isRecycled()) {
			mZone.recycle();
			mZone = null;
		}

		if (mHistoryNodes != null && !mHistoryNodes.isEmpty()) {
			mHistoryNodes.clear();
		}
	}

	private void adjustRect() {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		float wh = 1.0f * mSource.getWidth() / mSource.getHeight();
		float veiw_wh = 1.0f * w / h;
		int magnifierSize = 0;
		// Example: a 1080x1920 view and a 1000x500 image give ratios 0.5625 and 2.0, so the width
		// is fitted: height (int)(1080/2) is 540, top 690, rect (0,690,1080,1230), magnifier
		// half-size 180.
		if (veiw_wh > wh) {
			// 当前view的宽高比例大于图片的宽高比例，应该保证理当前view高度为图片高度。
			int realWidth = (int) (wh * h);
			int left = (w - realWidth) / 2;
			//mSource.width/mSource.height = realWidth/h
			mOrginRect.set(left, 0, realWidth + left, h);

			//图片高度*一定的比例
			magnifierSize = (int) (h * MAGNIFIER_PERCENT * 0.5f);
		} else {
			// 当前View的宽高比例小于图片的宽高比例，应该保证当前view的宽度为图片的宽度。
			int realHeight = (int) (w / wh);
			int top = (h - realHeight) / 2;
			//mSource.width/mSource.height = w/realHeight
			mOrginRect.set(0, top, w, top + realHeight);

			magnifierSize = (int) (w * MAGNIFIER_PERCENT * 0.5f);
		}
		mOrginMagnifierInSourRegin.set(-magnifierSize, -magnifierSize, magnifierSize, magnifierSize);
	}

	//判断显示大小和位置，需要时还原。
	private void adjustSizeAndPosition() {
		// Below scale 1 on either axis, animates back to identity; otherwise maps the fitted rect
		// through the transform and pans to remove blank edges.
		float[] currentValue = new float[9];
		float[] endValue = new float[9];

		mTransFormMatrix.getValues(currentValue);
		System.arraycopy(currentValue, 0, endValue, 0, 9);

		if (currentValue[Matrix.MSCALE_X] < 1 || currentValue[Matrix.MSCALE_Y] < 1) {
			//开启动画还原图片大小及位置
			PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", currentValue[Matrix.MSCALE_X], 1);
			PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", currentValue[Matrix.MSCALE_Y], 1);
			PropertyValuesHolder tx = PropertyValuesHolder.ofFloat("translateX", currentValue[Matrix.MTRANS_X], 0);
			PropertyValuesHolder ty = PropertyValuesHolder.ofFloat("translateY", currentValue[Matrix.MTRANS_Y], 0);
			ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(sx, sy, tx, ty);
			anim.addUpdateListener(new RegionPaintScaleTransformListener(this, endValue));
			anim.addListener(new RegionPaintScaleResetListener(this));
			anim.setDuration(200);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.start();
			mRestoreAnimator = anim;

		} else {
			//矩阵变换后，原图应当覆盖的新区域。
			RectF dstRect = new RectF();
			// E.g. in a 1080x1920 view, dstRect (100,-200,1300,2000) covers more than the view but
			// leaves a gap at the left, so offset becomes (-100,0).
			mTransFormMatrix.mapRect(dstRect, mOrginRect);
			final int vW = getWidth();
			final int vH = getHeight();
			float[] offset = new float[]{0, 0};
			// 区域比view的宽高都大，或者相等
			if (dstRect.width() >= vW && dstRect.height() >= vH) {
				// 区域没有完全覆盖view时才修正
				if (!dstRect.contains(0, 0, vW, vH)) {
					// 边缘露出空白时，得到需要修复的偏移量
					if (dstRect.left > 0) {
						offset[0] = 0 - dstRect.left;
					}
					if (dstRect.top > 0) {
						offset[1] = 0 - dstRect.top;
					}
					if (dstRect.right < vW) {
						offset[0] = vW - dstRect.right;
					}
					if (dstRect.bottom < vH) {
						offset[1] = vH - dstRect.bottom;
					}
				}
			} else {
				// Narrower than the view: kept inside horizontally, with vertical gaps closed; a
				// later check on the same axis overrides an earlier one.
				if (dstRect.width() < vW) {
					if (dstRect.left < 0) {
						offset[0] = 0 - dstRect.left;
					}
					if (dstRect.top > 0) {
						offset[1] = 0 - dstRect.top;
					}
					if (dstRect.right > vW) {
						offset[0] = vW - dstRect.right;
					}
					if (dstRect.bottom < vH) {
						offset[1] = vH - dstRect.bottom;
					}

				} else {
					// Wider but shorter than the view: horizontal gaps are closed and it is kept
					// inside vertically.
					if (dstRect.left > 0) {
						offset[0] = 0 - dstRect.left;
					}
					if (dstRect.top < 0) {
						offset[1] = 0 - dstRect.top;
					}

					if (dstRect.right < vW) {
						offset[0] = vW - dstRect.right;
					}
					if (dstRect.bottom > vH) {
						offset[1] = vH - dstRect.bottom;
					}
				}
			}
			// Only translation is animated; the update listener gets a copy of the start values.
			if (offset[0] != 0 || offset[1] != 0) {
				//平移动画
				PropertyValuesHolder tx = PropertyValuesHolder.ofFloat("translateX", currentValue[Matrix.MTRANS_X], currentValue[Matrix.MTRANS_X] + offset[0]);
				PropertyValuesHolder ty = PropertyValuesHolder.ofFloat("translateY", currentValue[Matrix.MTRANS_Y], currentValue[Matrix.MTRANS_Y] + offset[1]);
				ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(tx, ty);
				anim.addUpdateListener(new RegionPaintTranslateListener(this, endValue));
				anim.addListener(new RegionPaintRebaseListener(this));
				anim.setDuration(200);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.start();
				mRestoreAnimator = anim;
			}
		}
	}

	/**
	 * The listener receives onDrawing for each move that extends a stroke.
	 */
	public void setDrawListener(DrawListener listener) {
		mListener = listener;
	}

	public DrawListener mListener;

	public interface DrawListener {
		void onDrawing();
	}
}

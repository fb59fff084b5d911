/*
 * Holds one placed sticker: an animated frame source plus a translation, rotation and scale that
 * gestures edit. render advances the source and rebuilds the matrix as a translation, then a
 * rotation and a scale about the sticker's center; hitTest inverts that same matrix, so hits
 * follow what was last drawn. onDrag and onStart share one 300 ms animator that shrinks the
 * sticker toward a point and later grows it back. onStop saves the position that release restores,
 * and exportModel writes position, size and rotation, normalized by a screen width, into the
 * item's model.
 */
package com.leo.post.studio;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.leo.network.model.NetStickerModel;
import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.util.LineUtil;

import java.util.ArrayList;
import java.util.List;

public final class StickerItem implements TimedSource {
    private AnimatedBitmapSource source;
    private NetStickerModel model;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private boolean highlighted;
    private int width;
    private int height;
    private float translateX;
    private float translateY;
    private float scale;
    private float rotation;
    private float savedX;
    private float savedY;
    private Matrix matrix;
    private Matrix inverseMatrix;
    /**
     * The same transform as matrix but without the scale step; the border is drawn with it and
     * receives the scale separately.
     */
    private Matrix tempMatrix;
    private Rect srcRect;
    /**
     * Local box from (0,0) to the sticker size; translation comes from the matrix and is not
     * stored here.
     */
    private RectF bounds;
    private ValueAnimator animator;
    /**
     * The scale captured when a drag starts; onStart animates back to it.
     */
    private float savedScale;
    /**
     * bounds grown by margin on every side; for example, 100×80 with a margin of 10 gives
     * (-10,-10,110,90).
     */
    private Rect borderRect;
    private int margin;
    private CornerMarker border;

    public StickerItem(NetStickerModel model, AnimatedBitmapSource source) {
        this.model = null;
        this.source = null;
        this.bitmapPaint = null;
        this.borderPaint = null;
        this.highlighted = false;
        this.width = 0;
        this.height = 0;
        this.translateX = 0.0F;
        this.translateY = 0.0F;
        this.scale = 1.0F;
        this.rotation = 0.0F;
        this.matrix = new Matrix();
        this.inverseMatrix = new Matrix();
        this.tempMatrix = new Matrix();
        this.srcRect = new Rect();
        this.bounds = new RectF();
        this.animator = null;
        this.savedScale = this.scale;
        this.borderRect = new Rect();
        this.model = new NetStickerModel(model);
        this.source = source;
        int[] sizeBuffer = new int[2];
        // The size is the source's bitmap size, which prepare sets, so the source should be
        // prepared before this.
        this.source.getSize(sizeBuffer);
        this.width = sizeBuffer[0];
        this.height = sizeBuffer[1];
        this.bounds.set(0.0F, 0.0F, (float)this.width, (float)this.height);
        this.srcRect.set(0, 0, this.width, this.height);
        this.margin = PostApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.selected_stick_rect_margin);
        this.borderRect.set(-this.margin, -this.margin, this.width + this.margin, this.height + this.margin);
        this.border = new CornerMarker(PostApplication.getAppContext(), this.borderRect);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.bitmapPaint = new Paint(1);
    }

    public final void setSize(int width, int height) {
        this.bounds.set(0.0F, 0.0F, (float)width, (float)height);
        this.width = width;
        this.height = height;
        this.borderRect.set(-this.margin, -this.margin, this.width + this.margin, this.height + this.margin);
        this.border.updatePaths(this.borderRect);
    }

    public final void releaseSource() {
        this.source.release();
    }

    @Override
    public final void render(Canvas canvas) {
        // Frame timing advances only when render is called, and nothing is drawn while the source
        // has no usable frame.
        this.source.advance();
        Bitmap bitmap = this.source.getDisplayFrame();
        if (bitmap != null && !bitmap.isRecycled()) {
            // Built under the same lock hitTest takes, so hitTest never inverts a half-built
            // matrix.
            synchronized(this) {
                this.matrix.reset();
                this.matrix.setTranslate(this.translateX, this.translateY);
                // Rotation and scale share the pivot at the translated center; for example,
                // translation (100,50) with 200×100 bounds pivots at (200,100).
                this.matrix.postRotate(this.rotation, this.translateX + this.bounds.centerX(), this.translateY + this.bounds.centerY());
                this.tempMatrix.set(this.matrix);
                this.matrix.postScale(this.scale, this.scale, this.translateX + this.bounds.centerX(), this.translateY + this.bounds.centerY());
            }

            // Replaces the canvas's current matrix instead of concatenating with it.
            canvas.setMatrix(this.matrix);
            if (this.highlighted) {
                this.border.setAlpha(0.8F);
                this.border.draw(canvas, this.borderRect, this.tempMatrix, this.scale);
                // 204 is 80% of 255, matching the border's 0.8 alpha, so a selected sticker draws
                // slightly transparent.
                this.bitmapPaint.setAlpha(204);
            } else {
                this.bitmapPaint.setAlpha(255);
            }

            canvas.drawBitmap(bitmap, this.srcRect, this.bounds, this.bitmapPaint);
        }

    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final long getDuration() {
        return this.source.getDuration();
    }

    @Override
    public final void restart() {
        this.source.reset();
    }

    public final void setPosition(float x, float y) {
        this.translateX = x;
        this.translateY = y;
    }

    @Override
    public final void translate(float dx, float dy) {
        this.translateX += dx;
        this.translateY += dy;
    }

    @Override
    public final void setScale(float factor) {
        // Multiplies, so successive factors accumulate: 1.1 and then 1.1 gives 1.21.
        this.scale *= factor;
    }

    public final void setAbsoluteRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public final void setRotation(float delta) {
        // Adds degrees; setAbsoluteRotation overwrites them instead.
        this.rotation += delta;
    }

    @Override
    public final RectF getBounds() {
        // A new rect offset by translation only; rotation and scale are not reflected.
        RectF bounds = new RectF(this.bounds);
        bounds.offset(this.translateX, this.translateY);
        return bounds;
    }

    @Override
    public final boolean hitTest(float x, float y) {
        synchronized(this) {
            // Uses the matrix from the last render. Before any render it is the identity, so only
            // the untranslated bounds register hits.
            this.matrix.invert(this.inverseMatrix);
        }

        float[] output = new float[2];
        float[] input = new float[]{x, y};
        // Maps the touch point into sticker-local coordinates, where containment in the unrotated
        // bounds decides the hit.
        this.inverseMatrix.mapPoints(output, input);
        return this.bounds.contains(output[0], output[1]);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final void markSelected() {
        // Set here and cleared by onDraw; render draws the border and reduced alpha while it is
        // set.
        this.highlighted = true;
    }

    @Override
    public final void onDraw() {
        this.highlighted = false;
    }

    @Override
    public final void onDrag(float x, float y) {
        // Created once and reused by every drag and by onStart.
        if (this.animator == null) {
            this.animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
            this.animator.setInterpolator(new AccelerateInterpolator());
            this.animator.setDuration(300L);
        }

        // end() jumps a running animation to its final values, so savedScale and the new
        // listener's start values come from a settled state.
        if (this.animator.isRunning()) {
            this.animator.end();
        }

        this.savedScale = this.scale;
        // Only this drag's MoveListener may drive the sticker.
        this.animator.removeAllUpdateListeners();
        this.animator.addUpdateListener(new MoveListener(x, y));
        this.animator.start();
    }

    @Override
    public final void onStart() {
        // With no drag there is no animator and nothing to undo.
        if (this.animator != null) {
            if (this.animator.isRunning()) {
                this.animator.end();
            }

            this.animator.removeAllUpdateListeners();
            this.animator.addUpdateListener(new ScaleListener(this.savedScale));
            // reverse plays progress from 1 to 0, so ScaleListener takes scale from 0 back up to
            // savedScale.
            this.animator.reverse();
        }

    }

    @Override
    public final void onStop() {
        // Before any onStop both saved values are 0, so release would move the sticker to the
        // origin; release restores position only.
        this.savedX = this.translateX;
        this.savedY = this.translateY;
    }

    @Override
    public final void release() {
        this.setPosition(this.savedX, this.savedY);
    }

    // True when the transformed sticker does not overlap the given rect.
    @Override
    public final boolean fitBounds(RectF outside) {
        boolean fit = false;
        RectF rect = new RectF(this.bounds);
        this.matrix.mapRect(rect);
        // The remainder is zero only for multiples of 360, such as 0, 360 or -720; then the mapped
        // rect is the exact sticker box.
        if (this.rotation % 360.0F == 0.0F) {
            float centerX = outside.centerX();
            float centerY = outside.centerY();
            float itemCenterX = rect.centerX();
            float itemCenterY = rect.centerY();
            float halfWidthSum = (outside.width() + rect.width()) / 2.0F;
            float halfHeightSum = (outside.height() + rect.height()) / 2.0F;
            // Two boxes overlap only if the center distances are below the half-size sums on both
            // axes, and touching counts as fitting. For example, outside is 100 wide centered at x
            // 50 and the sticker is 40 wide centered at 120: the distance is 70, not below 70, so
            // fit is true.
            if (!(Math.abs(centerX - itemCenterX) < halfWidthSum) || !(Math.abs(centerY - itemCenterY) < halfHeightSum)) {
                fit = true;
            }
        } else if (!outside.contains(rect) && !rect.contains(outside)) {
            float[] topLeft = new float[2];
            float[] src = new float[]{this.bounds.width(), 0.0F};
            float[] topRight = new float[2];
            float[] bottomLeftSrc = new float[]{0.0F, this.bounds.height()};
            float[] bottomLeft = new float[2];
            float[] bottomRightSrc = new float[]{this.bounds.width(), this.bounds.height()};
            float[] bottomRight = new float[2];
            // The corners are mapped in order around the sticker and closed by repeating the
            // first, so consecutive pairs form the four rotated edges.
            this.matrix.mapPoints(topLeft, new float[]{0.0F, 0.0F});
            this.matrix.mapPoints(topRight, src);
            this.matrix.mapPoints(bottomLeft, bottomLeftSrc);
            this.matrix.mapPoints(bottomRight, bottomRightSrc);
            List mapped = new ArrayList();
            mapped.add(new PointF(topLeft[0], topLeft[1]));
            mapped.add(new PointF(topRight[0], topRight[1]));
            mapped.add(new PointF(bottomRight[0], bottomRight[1]));
            mapped.add(new PointF(bottomLeft[0], bottomLeft[1]));
            mapped.add(new PointF(topLeft[0], topLeft[1]));
            // The corners are built from the rect's own edges, in order around it and closed.
            List outPoints = new ArrayList();
            outPoints.add(new PointF(outside.left, outside.top));
            outPoints.add(new PointF(outside.right, outside.top));
            outPoints.add(new PointF(outside.right, outside.bottom));
            outPoints.add(new PointF(outside.left, outside.bottom));
            outPoints.add(new PointF(outside.left, outside.top));

            // Any crossing between an edge of outside and an edge of the rotated sticker means
            // overlap and returns false; the result is true only when no pair crosses.
            for(int j = 0; j + 1 < outPoints.size(); ++j) {
                for(int i = 0; i + 1 < mapped.size(); ++i) {
                    if (LineUtil.segmentsIntersect((PointF)outPoints.get(j), (PointF)outPoints.get(j + 1), (PointF)mapped.get(i), (PointF)mapped.get(i + 1))) {
                        return fit;
                    }
                }
            }

            fit = true;
        }

        return fit;
    }

    public final NetStickerModel exportModel(boolean portrait) {
        int base;
        if (portrait) {
            // The divisor is the screen rect width in portrait mode and the square rect width
            // otherwise.
            base = ScreenMetrics.getScreenRect().width();
        } else {
            base = ScreenMetrics.getSquareRect().width();
        }

        float[] pointierOutput = new float[2];
        float[] sizeOutput = new float[2];
        RectF stickerBounds = new RectF();
        Matrix stickerMatrix = new Matrix();
        // Rotation is left out of this matrix, so the box is the scaled sticker in place; rotation
        // goes separately into mRotate.
        stickerMatrix.setTranslate(this.translateX, this.translateY);
        stickerMatrix.postScale(this.scale, this.scale, this.translateX + this.bounds.centerX(), this.translateY + this.bounds.centerY());
        stickerMatrix.mapRect(stickerBounds, this.bounds);
        // Normalizes by base. For example, base 1080, bounds 200×100, translation (100,50) and
        // scale 1.5 give a 300×150 box at (50,25), so position is about (0.046, 0.023) and size
        // about (0.278, 0.139).
        float pointerX = stickerBounds.left / (float)base;
        float pointerY = stickerBounds.top / (float)base;
        float sizeX = stickerBounds.width() / (float)base;
        float sizeY = stickerBounds.height() / (float)base;
        pointierOutput[0] = pointerX;
        pointierOutput[1] = pointerY;
        sizeOutput[0] = sizeX;
        sizeOutput[1] = sizeY;
        this.model.mPosition = new String[]{String.valueOf(pointierOutput[0]), String.valueOf(pointierOutput[1])};
        this.model.mSize = new String[]{String.valueOf(sizeOutput[0]), String.valueOf(sizeOutput[1])};
        // The cast truncates toward zero: 45.7 becomes 45 and -30.5 becomes -30.
        this.model.mRotate = (int)this.rotation;
        // Returns the item's own model object, updated on every call.
        return this.model;
    }

    /**
     * Sets scale linearly from startScale at progress 0 to 0 at progress 1; onStart runs it in
     * reverse.
     */
    final class ScaleListener implements ValueAnimator.AnimatorUpdateListener {
        float startScale;
        float endScale;

        public ScaleListener(float startScale) {
            this.startScale = startScale;
            this.endScale = 0.0F;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float progress = ((Float)animation.getAnimatedValue()).floatValue();
            StickerItem.this.scale = this.startScale + (this.endScale - this.startScale) * progress;
        }
    }

    /**
     * Moves the sticker so its local center lands on the target point at progress 1, while scale
     * falls linearly to 0.2.
     */
    final class MoveListener implements ValueAnimator.AnimatorUpdateListener {
        float startX;
        float startY;
        float startScale;
        float targetScale;
        float deltaX;
        float deltaY;

        public MoveListener(float targetX, float targetY) {
            this.startX = StickerItem.this.translateX;
            this.startY = StickerItem.this.translateY;
            // deltaX holds the final translation: with 100×100 bounds and target x 300 it is 250,
            // which puts the center at 250 + 50 = 300.
            this.deltaX = targetX - StickerItem.this.bounds.centerX();
            this.deltaY = targetY - StickerItem.this.bounds.centerY();
            this.startScale = StickerItem.this.scale;
            this.targetScale = 0.2F;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float progress = ((Float)animation.getAnimatedValue()).floatValue();
            // Blends linearly from the start translation to that final translation.
            StickerItem.this.translateX = this.startX + (this.deltaX - this.startX) * progress;
            StickerItem.this.translateY = this.startY + (this.deltaY - this.startY) * progress;
            StickerItem.this.scale = this.startScale + (this.targetScale - this.startScale) * progress;
        }
    }
}

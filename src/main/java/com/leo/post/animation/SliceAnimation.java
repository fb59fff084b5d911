/*
 * Renders each line into a bitmap once and cuts it horizontally into an upper and a lower piece.
 * The pieces are drawn with the upper one drifting left and the lower one drifting right, for a
 * sliced look. initState builds the pieces when bound is wide enough, and onStyleChanged recycles
 * the old pieces and rebuilds them. draw advances a frame index at most every 100 ms up to 8, and
 * each new phase shifts firstX, secondX or both by 1 or 2 px, so the upper pieces end 6 px left
 * and the lower ones 6 px right of the start.
 */
package com.leo.post.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.leo.post.composite.YinYangEditText;
import com.leo.post.studio.EffectText;

import java.util.ArrayList;
import java.util.List;

/**
 * 切片动画
 *
 */
public class SliceAnimation extends BaseTextEffect {
    /**
     * Row at which each line bitmap is cut; the upper piece is this tall.
     */
    private float splitY;
    private String longestText = "";
    private float lineHeight;
    private Paint paint3;
    /**
     * Horizontal offsets of all upper pieces (firstX) and all lower pieces (secondX), shared by
     * every line.
     */
    private float firstX;
    private float secondX;
    /**
     * Counts 100 ms ticks from 0 and stops at 8.
     */
    private int frameIndex = 0;
    /**
     * Last phase whose shift was applied, so each phase shifts only once.
     */
    private int lastPhase = 0;
    /**
     * One two-piece array per line: index 0 is the upper piece and index 1 the lower.
     */
    private List<Bitmap[]> sliceBitmaps = new ArrayList<Bitmap[]>();
    private static final String TAG = SliceAnimation.class.getSimpleName();
    private long lastFrameTime;

    public SliceAnimation(YinYangEditText editText) {
        super(editText);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        paint3 = new Paint(1);
    }

    public SliceAnimation(EffectText host) {
        super(host);
        paint3 = new Paint(1);
    }

    /**
     * 绘制逻辑
     */
    @Override
    public void draw(Canvas canvas, CharSequence text) {
        super.draw(canvas, text);
        // Without width or pieces, bound is refreshed and initState is tried again; it builds
        // nothing while bound is narrower than the longest line.
        if (bound.width() == 0 || sliceBitmaps.size() == 0) {
            if (editText != null) {
                bound = editText.getOrginBound();
            } else {
                RectF rectF = host.getBounds();
                bound = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            }
            initState();
        }

        long now = System.currentTimeMillis();
        // Ticks come at most every 100 ms and hold at 8, so the motion ends about 800 ms in.
        if (now >= lastFrameTime + 100L) {
            lastFrameTime = now;
            if (frameIndex + 1 < 9) {
                frameIndex++;
            }
        }

        for (int i = 0; i < sliceBitmaps.size(); i++) {
            // Comparing with lastPhase makes the shift happen once per phase, not once per line.
            int phase = frameIndex % 9;
            if (phase != lastPhase) {
                lastPhase = phase;
                switch (phase) {
                    case 1:
                        firstX = firstX - 1.0F;
                        break;
                    case 2:
                        secondX = secondX + 1.0F;
                        break;
                    case 3:
                        firstX = firstX - 2.0F;
                        secondX = secondX + 2.0F;
                        break;
                    case 4:
                        firstX = firstX - 1.0F;
                        secondX = secondX + 1.0F;
                        break;
                    case 5:
                        firstX = firstX - 1.0F;
                        break;
                    case 6:
                        secondX = secondX + 1.0F;
                        break;
                    case 7:
                        firstX = firstX - 1.0F;
                        break;
                    case 8:
                        secondX = secondX + 1.0F;
                }
            }

            if (sliceBitmaps != null && sliceBitmaps.size() > 0) {
                // The upper piece sits at the line's top and the lower piece splitY lower, so the
                // halves meet while both offsets are zero.
                canvas.drawBitmap(sliceBitmaps.get(i)[0], firstX, (float) paddingTop + (float) i * lineHeight, paint);
                canvas.drawBitmap(sliceBitmaps.get(i)[1], secondX, (float) paddingTop + (float) i * lineHeight + (float) ((int) splitY), paint);
            }
        }
    }

    @Override
    public void restart() {
        super.restart();
        // Clears the motion so the pieces line up again; phase 1 follows after 100 ms.
        frameIndex = 0;
        lastPhase = 0;
        lastFrameTime = System.currentTimeMillis();
        secondX = 0;
        firstX = 0;
    }

    @Override
    public long getDuration() {
        return 2100L;
    }

    // 把每一行文字画到位图上，再沿 splitY 切成上下两片
    private void initState() {
        lineHeight = paint.getFontSpacing();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The cut point is the font's top extent minus half its ascent, e.g. top 40 and ascent 36
        // give 22; it becomes half a line if it would exceed the line height.
        splitY = Math.abs(metrics.top) - Math.abs(metrics.ascent) / 2;
        float left = 0.0F;
        if (splitY > lineHeight) {
            splitY = lineHeight / 2.0F;
        }

        longestText = "";
        for (String line : this.lines) {
            if (line.length() > longestText.length()) {
                longestText = line;
            }
        }

        int width = this.bound.width();
        // Builds nothing until bound can hold the longest line at the current paint.
        if (width == 0 || this.bound.width() < this.paint.measureText(this.longestText)) {
            return;
        }

        // This baseline centres the font's top-to-bottom box in a bitmap one line high.
        float baseline = this.lineHeight / 2.0F + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        // left is the x anchor for paint's alignment, which drawText applies.
        if (align == Paint.Align.LEFT) {
            if (editText != null) {
                left = editText.getPaddingLeft();
            } else {
                left = host.getPaddingLeft();
            }
        } else if (align == Paint.Align.CENTER) {
            left = bound.width() / 2;
        } else if (editText != null) {
            left = bound.width() - editText.getPaddingRight();
        } else {
            left = bound.width() - host.getPaddingRight();
        }

        for (String line : this.lines) {
            // Each line bitmap is as wide as bound and one line high.
            Bitmap lineBitmap = Bitmap.createBitmap(width, (int) this.lineHeight, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(lineBitmap);
            tempCanvas.drawText(line, left, baseline, paint);
            Bitmap[] pieces = new Bitmap[] {
                Bitmap.createBitmap(lineBitmap, 0, 0, lineBitmap.getWidth(), (int) this.splitY),
                Bitmap.createBitmap(lineBitmap, 0, (int) this.splitY, lineBitmap.getWidth(), lineBitmap.getHeight() - (int) this.splitY)
            };
            this.sliceBitmaps.add(pieces);
            // Only the full line bitmap is recycled here; the two pieces stay in sliceBitmaps
            // until onStyleChanged recycles them.
            lineBitmap.recycle();
        }

        this.lastFrameTime = System.currentTimeMillis();
        this.secondX = 0.0F;
        this.firstX = 0.0F;
    }

    @Override
    protected final void onStyleChanged() {
        super.onStyleChanged();
        // Frees the old pieces before rebuilding, so initState starts from an empty list.
        for (Bitmap[] bitmaps : this.sliceBitmaps) {
            if (!bitmaps[0].isRecycled()) {
                bitmaps[0].recycle();
            }

            if (!bitmaps[1].isRecycled()) {
                bitmaps[1].recycle();
            }
        }

        this.sliceBitmaps.clear();
        this.initState();
    }
}

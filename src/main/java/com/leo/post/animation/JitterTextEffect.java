/*
 * Draws every line with a one-pixel jitter. Each frame redraws the whole block, shifted in a
 * direction chosen by an eight-step frame counter that advances at most once every 100 ms.
 * onStyleChanged, reached through reset, refreshes the longest line and the font metrics after the
 * paint changes, and draw reads them together with the shared bound and lines. getDuration is
 * negative, so the base draw never restarts the effect and the cycle runs until restart is called.
 */
package com.leo.post.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.leo.post.R;
import com.leo.post.composite.YinYangEditText;
import com.leo.post.studio.EffectText;

/**
 * 抖动特效
 */
public final class JitterTextEffect extends BaseTextEffect {
    /**
     * Field initializers run after the BaseTextEffect constructor, so paint is already set here;
     * onStyleChanged replaces these values after each restyle.
     */
    private Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    private float ascent = Math.abs(fontMetrics.ascent);
    private float lineSpacing = paint.getFontSpacing();
    /**
     * Only the array length is used here. Its eight entries give an eight-frame cycle through the
     * offset cases below.
     */
    private int[] maskIds = new int[] { R.mipmap.text_mask1, R.mipmap.text_mask2, R
            .mipmap.text_mask3, R.mipmap.text_mask4, R.mipmap.text_mask5, R
            .mipmap.text_mask6, R.mipmap.text_mask7, R.mipmap.text_mask8 };

    private int frameIndex = 0;
    private long lastFrameTime;
    private String longestLine = "";
    public JitterTextEffect(YinYangEditText editText) {
        super(editText);
    }

    public JitterTextEffect(EffectText host) {
        super(host);
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text) {
        super.draw(canvas, text);
        long currentTime = System.currentTimeMillis();
        // One step per 100 ms, so a full cycle of eight offsets takes 800 ms.
        if (currentTime >= lastFrameTime + 100) {
            lastFrameTime = currentTime;
            frameIndex++;
        }
        int index = frameIndex % maskIds.length;
        // The first baseline sits one ascent below the top padding.
        float currentX, currentY = paddingTop + ascent;
        // The bound is refreshed when it is narrower than the longest line's measured width.
        if (bound.width() < paint.measureText(longestLine)) {
            if (null != editText) {
                bound = editText.getOrginBound();
            } else {
                RectF bounds = host.getBounds();
                bound = new Rect((int) bounds.left, (int) bounds.top, (int) bounds
                        .right, (int) bounds.bottom);
            }
        }
        for (String line : lines) {
            if (paint.getTextAlign() == Paint.Align.LEFT) {
                currentX = null != editText ? editText.getPaddingLeft() : host.getPaddingLeft();
            } else if (paint.getTextAlign() == Paint.Align.CENTER) {
                // Integer division: a width of 301 gives 150. The paint is centre-aligned, so each
                // line is centred on this x.
                currentX = bound.width() / 2;
            } else {
                currentX = null != editText ? bound.width() - editText.getPaddingRight()
                        : bound.width() - host.getPaddingRight();
            }
            // Over one cycle the shifts run none, down, left, down, right, up, right, up.
            switch (index) {
                case 0:
                    //no offset
                    canvas.drawText(line, currentX, currentY, paint);
                    break;
                case 1:
                case 3:
                    //down
                    canvas.drawText(line, currentX, currentY + 1, paint);
                    break;
                case 5:
                case 7:
                    //up
                    canvas.drawText(line, currentX, currentY - 1, paint);
                    break;
                case 4:
                case 6:
                    //right
                    canvas.drawText(line, currentX + 1, currentY, paint);
                    break;
                case 2:
                    //left
                    canvas.drawText(line, currentX - 1, currentY, paint);
                    break;
            }
            // Each following line is drawn one font spacing lower.
            currentY += lineSpacing;
        }
    }

    @Override
    public final void restart() {
        // Resetting the counter makes the next frame start again at the unshifted case 0.
        lastFrameTime = System.currentTimeMillis();
        frameIndex = 0;
    }

    @Override
    public final long getDuration() {
        // A negative duration keeps the base draw from ever calling restart.
        return -3000;
    }

    @Override
    protected final void onStyleChanged() {
        super.onStyleChanged();
        // The longest line is picked by character count, not by measured width.
        longestLine = "";
        for (String line : lines) {
            if (line.length() > longestLine.length())
                longestLine = line;
        }
        fontMetrics = paint.getFontMetrics();
        ascent = Math.abs(fontMetrics.ascent);
        lineSpacing = paint.getFontSpacing();
    }
}

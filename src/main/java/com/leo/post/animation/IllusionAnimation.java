/*
 * Draws every line three times, in two resource colours and then the text's own colour, to give a
 * flickering double image. Every 150 ms draw advances a frame counter, and its value mod 3 picks
 * the layout: all copies stacked, the coloured copies 3 px above and below, or 3 px left and
 * right. onStyleChanged caches alpha, colour and metrics from paint and finds the longest line.
 * draw renders only once bound is wide enough for that line; otherwise it refreshes bound and the
 * own colour from the host.
 */
package com.leo.post.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.composite.YinYangEditText;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.studio.EffectText;

public final class IllusionAnimation extends BaseTextEffect {
    /**
     * Alpha applied to all three copies, taken from paint in onStyleChanged.
     */
    private int baseAlpha;
    private String longestText = "";
    private float topOffset;
    private float lineSpacing;
    /**
     * Counts 150 ms ticks; its value mod 3 is the offset phase.
     */
    private int frame = 0;
    private int colorStart;
    private int colorEnd;
    private long lastFrameTime;
    /**
     * Colour of the top copy: the paint colour after reset or onStyleChanged, replaced by the
     * host's text colour whenever bound is refreshed.
     */
    private int currentColor;

    public IllusionAnimation(YinYangEditText editText) {
        super(editText);
        // Font metrics give the first baseline offset and the line step; onStyleChanged re-reads
        // them after style changes.
        topOffset = Math.abs(paint.getFontMetrics().top);
        lineSpacing = paint.getFontSpacing();
        colorStart = PostApplication.getAppContext().getResources().getColor(R.color.illusion_color1);
        colorEnd = PostApplication.getAppContext().getResources().getColor(R.color.illusion_color2);
    }

    public IllusionAnimation(EffectText host) {
        super(host);
        topOffset = Math.abs(paint.getFontMetrics().top);
        lineSpacing = paint.getFontSpacing();
        colorStart = PostApplication.getAppContext().getResources().getColor(R.color.illusion_color1);
        colorEnd = PostApplication.getAppContext().getResources().getColor(R.color.illusion_color2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text) {
        super.draw(canvas, text);
        // Frames advance at most once per 150 ms, e.g. calls 100 and 160 ms after the last tick
        // move the frame once.
        if (bound.width() != 0 && bound.width() >= paint.measureText(this.longestText)) {
            long now = System.currentTimeMillis();
            if (now >= lastFrameTime + 150L) {
                lastFrameTime = now;
                frame++;
            }

            drawOffsetText(canvas, frame % 3);
        } else {
            if (editText != null) {
                bound = editText.getOrginBound();
                currentColor = editText.getCurrentTextColor();
            } else {
                RectF rectF = host.getBounds();
                bound = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                currentColor = host.getStyleCopy().getColor();
            }
        }
    }

    // 按相位把两种颜色的文字上下或左右错开，再叠加原色文字，形成重影
    private void drawOffsetText(Canvas canvas, int phase) {
        float startX = 0.0F;
        // The first baseline is the top padding plus the font's top extent, and each line adds
        // lineSpacing.
        float y = (float) paddingTop + topOffset;

        for (String line : lines) {
            // x is the anchor for paint's own alignment (left padding, bound centre, or bound
            // width minus right padding), and drawText aligns the text on it.
            if (paint.getTextAlign() == Paint.Align.LEFT) {
                if (editText != null) {
                    startX = editText.getPaddingLeft();
                } else {
                    startX = host.getPaddingLeft();
                }
            } else if (paint.getTextAlign() == Paint.Align.CENTER) {
                startX = bound.width() / 2;
            } else if (editText != null) {
                startX = bound.width() - editText.getPaddingRight();
            } else {
                startX = bound.width() - host.getPaddingRight();
            }

            // Each setColor is followed by setAlpha because setColor also replaces alpha with the
            // colour's own.
            paint.setColor(colorStart);
            paint.setAlpha(baseAlpha);
            // Phase 0 stacks all copies, phase 1 splits the coloured ones 3 px up and down, and
            // phase 2 splits them 3 px left and right. The own-colour copy is drawn last, on top,
            // at the unshifted spot.
            switch (phase) {
                case 0:
                    canvas.drawText(line, startX, y, paint);
                    paint.setColor(colorEnd);
                    paint.setAlpha(baseAlpha);
                    canvas.drawText(line, startX, y, paint);
                    paint.setColor(currentColor);
                    paint.setAlpha(baseAlpha);
                    canvas.drawText(line, startX, y, paint);
                    break;
                case 1:
                    canvas.drawText(line, startX, y - 3.0F, paint);
                    paint.setColor(colorEnd);
                    paint.setAlpha(baseAlpha);
                    canvas.drawText(line, startX, y + 3.0F, paint);
                    paint.setColor(currentColor);
                    paint.setAlpha(baseAlpha);
                    canvas.drawText(line, startX, y, paint);
                    break;
                case 2:
                    canvas.drawText(line, startX - 3.0F, y, paint);
                    paint.setColor(colorEnd);
                    paint.setAlpha(baseAlpha);
                    canvas.drawText(line, startX + 3.0F, y, paint);
                    paint.setColor(currentColor);
                    paint.setAlpha(baseAlpha);
                    canvas.drawText(line, startX, y, paint);
            }

            y += lineSpacing;
        }

    }

    @Override
    public void restart() {
        super.restart();
        frame = 0;
        // Resetting the tick clock makes the first phase change come 150 ms after the restart.
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public void reset(TextStyle text) {
        super.reset(text);
        // Restores the top copy's colour to the paint's after the base reset.
        currentColor = paint.getColor();
    }

    @Override
    public long getDuration() {
        return -4000L;
    }

    @Override
    protected void onStyleChanged() {
        // Recomputes the cached values from the updated paint and lines.
        super.onStyleChanged();
        longestText = "";
        for (String line : lines) {
            if (line.length() > longestText.length()) {
                longestText = line;
            }
        }

        baseAlpha = paint.getAlpha();
        currentColor = paint.getColor();
        topOffset = Math.abs(paint.getFontMetrics().top);
        lineSpacing = paint.getFontSpacing();
    }
}

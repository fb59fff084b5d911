/*
 * Reveals text one line at a time. Lines before the current one are drawn whole, while the current
 * line's characters grow from zero size and alpha to full over 600 ms on an accelerate-decelerate
 * curve. When that line reaches full progress, draw moves to the next line, restarts the clock and
 * calls initState to measure its characters and place its left edge. onStyleChanged builds the
 * paints, metrics and longest line, and draw renders nothing until bound is wide enough for that
 * line.
 */
package com.leo.post.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.leo.post.composite.YinYangEditText;
import com.leo.post.studio.EffectText;

/**
 * 逐行逐字淡入的效果
 *
 */
public final class LineFadeAnimation extends BaseTextEffect {
    /**
     * Full-size widths of the current line's characters, indexed by position.
     */
    private float[] charWidths;
    private float ascent;
    private TextPaint textPaint;
    /**
     * textPaint draws finished lines at full style; charPaint is a separate copy whose size and
     * alpha change each frame.
     */
    private TextPaint charPaint;
    private float fontSize;
    /**
     * Left edge of the current line, set by initState.
     */
    private float penX = 0.0F;
    /**
     * Start time of the current line's fade; zero keeps progress at 0.
     */
    private long startTime5;
    private AccelerateDecelerateInterpolator accelerate = new AccelerateDecelerateInterpolator();
    /**
     * Index of the line being revealed; every line before it is drawn whole.
     */
    private int lineIndex = 0;
    private String longestText = "";
    private float lineHeight;

    public LineFadeAnimation(YinYangEditText editText) {
        super(editText);
    }

    public LineFadeAnimation(EffectText host) {
        super(host);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text) {
        super.draw(canvas, text);
        // The first baseline is the top padding plus the font's top extent, and each line adds
        // lineHeight.
        float penY = ascent + paddingTop;
        float penX = this.penX;
        float next = 0.0F;
        if (lines.size() == 0) {
            return;
        }

        // While bound has no width or is narrower than the longest line, this call only refreshes
        // bound and re-places the current line, drawing nothing.
        if (bound.width() == 0 || bound.width() < paint.measureText(longestText)) {
            if (editText != null) {
                bound = editText.getOrginBound();
            } else {
                RectF rectF = host.getBounds();
                bound = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            }

            initState();
            return;
        }

        // Only lines up to lineIndex are visited, so later lines stay hidden.
        for (int i = 0; i <= lineIndex; i++) {
            String line = lines.get(i);
            float lineX;
            if (align == Paint.Align.LEFT) {
                if (editText != null) {
                    lineX = editText.getPaddingLeft();
                } else {
                    lineX = host.getPaddingLeft();
                }
            } else if (align == Paint.Align.CENTER) {
                lineX = (bound.width() - textPaint.measureText(line)) / 2;
            } else if (editText != null) {
                lineX = bound.width() - editText.getPaddingRight() - textPaint.measureText(line);
            } else {
                lineX = bound.width() - host.getPaddingRight() - textPaint.measureText(line);
            }

            if (i < lineIndex) {
                canvas.drawText(line, lineX, penY, textPaint);
            } else {
                // Progress runs from 0 to 1 over 600 ms, e.g. 300 ms in gives 0.5, and is clamped
                // at 1 afterwards.
                if (startTime5 == 0) {
                    next = 0.0F;
                } else {
                    long now = System.currentTimeMillis();
                    if (now <= startTime5 + 600L) {
                        float passTime = (float) (now - startTime5);
                        float fraction = passTime / 600.0F;
                        next = accelerate.getInterpolation(fraction);
                    } else {
                        next = 1.0F;
                    }
                }

                for (int j = 0; j < line.length(); j++) {
                    // All characters of the line share one progress value, so they grow together;
                    // alpha scales toward 255.
                    int alpha = (int) (255.0F * next);
                    if (alpha > 255) {
                        alpha = 255;
                    }

                    if (alpha < 0) {
                        alpha = 0;
                    }

                    float fontSize = this.fontSize * next;
                    if (fontSize > this.fontSize) {
                        fontSize = this.fontSize;
                    }

                    if (fontSize < 0.0F) {
                        fontSize = 0.0F;
                    }

                    charPaint.setAlpha(alpha);
                    charPaint.setTextSize(fontSize);
                    float widthdiff = charPaint.measureText(line.charAt(j) + "");
                    // The glyph is centred in its full-width slot so it grows from the slot
                    // centre: a 30 px slot with a 12 px glyph is drawn 9 px in.
                    canvas.drawText(line.charAt(j) + "", 0, 1, penX + (charWidths[j] - widthdiff) / 2.0F, penY, charPaint);
                    // Advancing by the full-size width keeps later glyphs in place while sizes
                    // change.
                    penX = penX + charWidths[j];
                }
            }

            penY += lineHeight;
        }

        // At full progress the next line starts: lineIndex advances, the clock restarts and
        // initState measures the new line. The last line stays at full progress.
        if (next == 1.0F && lineIndex < lines.size() - 1) {
            lineIndex++;
            startTime5 = System.currentTimeMillis();
            initState();
        }
    }

    @Override
    public void restart() {
        // Goes back to the first line and restarts its clock.
        super.restart();
        lineIndex = 0;
        initState();
        startTime5 = System.currentTimeMillis();
    }

    @Override
    public long getDuration() {
        // 600 ms per line plus 1200 ms, e.g. 3 lines give 3000 ms.
        return (long) lines.size() * 600L + 1200L;
    }

    @Override
    protected void onStyleChanged() {
        super.onStyleChanged();
        longestText = "";

        for (String line : lines) {
            if (line.length() > longestText.length()) {
                longestText = line;
            }
        }

        // Starts again from the first line with a fresh clock.
        lineIndex = 0;
        startTime5 = System.currentTimeMillis();
        lineHeight = paint.getFontSpacing();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        ascent = Math.abs(metrics.top);
        if (editText != null) {
            fontSize = editText.getTextSize();
        } else {
            fontSize = host.getStyleCopy().getTextSize();
        }

        // The copies are left-aligned because every x computed here is a left edge.
        textPaint = new TextPaint(paint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        charPaint = new TextPaint(textPaint);
        initState();
    }

    // 计算当前行每个字的宽度和起始位置
    private void initState() {
        // Reads lines at lineIndex, so lineIndex must stay inside lines; with no lines the state
        // is left as is.
        if (lines.size() > 0) {
            String line = lines.get(lineIndex);
            this.charWidths = new float[line.length()];

            for (int i = 0; i < line.length(); i++) {
                this.charWidths[i] = this.textPaint.measureText(line.charAt(i) + "");
            }

            if (align == Paint.Align.LEFT) {
                if (editText != null) {
                    penX = editText.getPaddingLeft();
                } else {
                    penX = host.getPaddingLeft();
                }
            } else if (align == Paint.Align.CENTER) {
                penX = (bound.width() - textPaint.measureText(line)) / 2.0F;
            } else if (editText != null) {
                penX = bound.width() - editText.getPaddingRight() - textPaint.measureText(line);
            } else {
                penX = bound.width() - host.getPaddingRight() - textPaint.measureText(line);
            }
        }
    }
}

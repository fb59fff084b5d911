/*
 * Types the text out one character at a time, adding a character every 200 ms on a linear clock,
 * each at its final laid-out position. onStyleChanged reads the current bounds, builds a
 * left-aligned copy of paint and precomputes every character's x and baseline. draw decides how
 * many characters to show from the time elapsed since startTime8. A relayout leaves the clock
 * running, while restart rewinds it.
 */
package com.leo.post.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;

import com.leo.post.composite.YinYangEditText;
import com.leo.post.studio.EffectText;
import com.leo.post.util.AppLogger;

public final class TypingEffect extends BaseTextEffect {
    /**
     * Width that charPositions was laid out for. draw relayouts whenever the longest line no
     * longer fits this width.
     */
    private int containerWidth;
    private String longestLine = "";
    private int charCount;
    private int visibleCount;
    private long startTime8;
    /**
     * Typing time in ms, 200 per character of text; onStyleChanged keeps it in step with the
     * current text.
     */
    private int duration;
    private LinearInterpolator interpolator;
    private float[][] charPositions;
    private float ascent;
    private float lineSpacing;

    private TextPaint textPaint;

    public TypingEffect(YinYangEditText editText) {
        super(editText);
        loadLines();
        charCount = text.length();
        startTime8 = System.currentTimeMillis();
        interpolator = new LinearInterpolator();
        duration = 200 * charCount;
    }

    public TypingEffect(EffectText effectText) {
        super(effectText);
        loadLines();
        charCount = text.length();
        startTime8 = System.currentTimeMillis();
        interpolator = new LinearInterpolator();
        duration = 200 * charCount;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence) {
        super.draw(canvas, charSequence);
        AppLogger.debugArgs("typer", "width = " + containerWidth, "maxlength = " + paint.measureText(longestLine));
        // The layout is stale, so it is rebuilt and this frame draws nothing.
        if (containerWidth < paint.measureText(longestLine)) onStyleChanged();
        else {
            float val;
            if (startTime8 == 0) {
                val = 0;
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - startTime8 < duration) {
                    final float delta = (currentTime - startTime8) / (float) duration;
                    final float interpolatorValue = interpolator.getInterpolation(delta);
                    val = interpolatorValue;
                } else {
                    val = 1f;
                }
            }
            // For example, 5 characters give 1000 ms, so at 600 ms val is 0.6 and 3 characters
            // show. The clamp keeps the index within charPositions.
            visibleCount = (int) (val * text.length());
            if (visibleCount >= text.length()) {
                visibleCount = text.length();
            }
            for (int i = 0; i < visibleCount; i++) {
                // Each character is drawn on its own at its precomputed left edge, which requires
                // textPaint to stay left-aligned.
                canvas.drawText(text.subSequence(i, i + 1), 0, 1, charPositions[i][0], charPositions[i][1], textPaint);
            }
        }
    }

    @Override
    public void restart() {
        super.restart();
        startTime8 = System.currentTimeMillis();
        visibleCount = 0;
    }

    @Override
    public long getDuration() {
        // Typing time plus a 1000 ms hold on the full text.
        return duration + 1000;
    }

    @Override
    protected void onStyleChanged() {
        super.onStyleChanged();
        longestLine = "";
        for (String s : lines) {
            if (s.length() > longestLine.length()) {
                longestLine = s;
            }
        }
        charCount = text.length();
        duration = 200 * charCount;

        // Bounds are re-read here so that containerWidth matches the width used to lay out the
        // lines.
        if (editText != null) {
            bound = editText.getOrginBound();
        } else {
            RectF rect = host.getBounds();
            bound = new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
        containerWidth = bound.width();
        textPaint = new TextPaint(paint);
        textPaint.setTextAlign(Paint.Align.LEFT);

        lineSpacing = paint.getFontSpacing();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        ascent = Math.abs(fontMetrics.top);
        float basicLineY = paddingTop + ascent;
        charPositions = new float[text.length()][2];
        int charIndex = 0;
        for (String line : lines) {
            float currentBasicLineX = 0;
            // Line start x depends on alignment: the left padding, centred in the bound, or the
            // right edge minus padding minus the line width.
            if (align == Paint.Align.LEFT) {
                if (editText != null) {
                    currentBasicLineX = editText.getPaddingLeft();
                } else {
                    currentBasicLineX = host.getPaddingLeft();
                }
            } else if (align == Paint.Align.CENTER) {
                currentBasicLineX = (bound.width() - textPaint.measureText(line)) / 2f;
            } else {
                if (editText != null) {
                    currentBasicLineX = bound.width() - editText.getPaddingRight() - textPaint.measureText(line);
                } else {
                    currentBasicLineX = bound.width() - host.getPaddingRight() - textPaint.measureText(line);
                }

            }
            float[] widths = new float[line.length()];
            textPaint.getTextWidths(line, widths);
            // Cumulative glyph widths give each character's left edge. charIndex runs across all
            // lines, so it matches the text indexes that draw uses.
            for (int idx = 0; idx < line.length(); idx++) {
                charPositions[charIndex][0] = currentBasicLineX;
                charPositions[charIndex][1] = basicLineY;
                currentBasicLineX += widths[idx];
                charIndex++;
            }
            basicLineY += lineSpacing;
            if (longestLine.length() < line.length()) {
                longestLine = line;
            }
        }
    }
}

/*
 * Draws the text as a read-along. Every line is painted white, and a prefix that grows by one
 * character per 200 ms is repainted in the text's own colour. onStyleChanged precomputes the line
 * lengths, each character's x and baseline, and both paints. draw then only reads the time elapsed
 * since startTime7 to decide how many characters to highlight. restart and each style change reset
 * that clock, and getDuration adds a 1000 ms hold after the last character.
 */
package com.leo.post.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.composite.YinYangEditText;
import com.leo.post.studio.EffectText;

public final class ReaderEffect extends BaseTextEffect {

    private int highlightColor;
    private int[] lineLengths; // 每行的长度
    private float lineSpacing; //行距
    private String longestLine = "";
    private float ascent;
    /**
     * Holds each character's [x, baseline y], filled line after line in reading order. draw
     * indexes it with the running character count of the lines above.
     */
    private float[][] charPositions;

    /**
     * Copy of paint, forced to left alignment, so a highlighted prefix can be drawn starting at
     * the x of its first character whatever the base alignment is.
     */
    private TextPaint highlightPaint;
    /**
     * Wall-clock start of the highlight in ms; a value of 0 keeps the highlight at zero
     * characters.
     */
    private long startTime7;
    private LinearInterpolator interpolator = new LinearInterpolator();

    public ReaderEffect(YinYangEditText editText) {
        super(editText);
    }

    public ReaderEffect(EffectText effectText) {
        super(effectText);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence) {
        System.nanoTime();
        super.draw(canvas, charSequence);
        // When the bounds have no width yet or cannot fit the longest line, the layout is stale.
        // In that case a reset with the current style is requested instead, and nothing is drawn
        // this frame.
        if (bound.width() == 0 || bound.width() < paint.measureText(longestLine)) {
            if (editText != null) {
                reset(editText.getTextStyle());
            } else {
                reset(host.getStyleCopy());
            }
        } else {
            float val;
            if (startTime7 == 0) {
                val = 0;
            } else {
                long currentTime = System.currentTimeMillis();
                final int longEffectFm = 200 * text.length();
                if (currentTime - startTime7 < longEffectFm) {
                    final float delta = (currentTime - startTime7) / (float) longEffectFm;
                    final float interpolatorValue = interpolator.getInterpolation(delta);
                    val = interpolatorValue;
                } else {
                    val = 1;
                }
            }

            // Number of highlighted characters. For example, 10 characters give a 2000 ms run, so
            // 500 ms after the start val is 0.25 and 2 characters are highlighted.
            int visibleCount = (int) (val * text.length());
            if (!TextUtils.isEmpty(charSequence)) {
                float currentBasicLineY = paddingTop + ascent;
                int charCount = 0;
                int len = lines.size();
                for (int i = 0; i < len; i++) {
                    // charCount becomes the index in charPositions of this line's first character,
                    // and tempVisibleCount becomes how many of this line's characters are already
                    // read.
                    if (i > 0) {
                        charCount += lineLengths[i - 1];
                    }
                    int tempVisibleCount = visibleCount - charCount;
                    final String line = lines.get(i);
                    Paint.Align align = paint.getTextAlign();
                    if (align == Paint.Align.LEFT) {
                        // Each line has three cases: nothing read (plain white line), partly read
                        // (white line with the coloured prefix drawn on top), or fully read (whole
                        // line in the highlight colour).
                        if (tempVisibleCount <= 0) {
                            canvas.drawText(line, paddingLeft, currentBasicLineY, paint);
                        } else if (tempVisibleCount < lineLengths[i]) {
                            canvas.drawText(line, paddingLeft, currentBasicLineY, paint);
                            canvas.drawText(line, 0,
                                    tempVisibleCount, charPositions[charCount][0],
                                    currentBasicLineY, highlightPaint);

                        } else {
                            canvas.drawText(line, paddingLeft, currentBasicLineY, highlightPaint);
                        }
                    } else if (align == Paint.Align.CENTER) {
                        float left = bound.width() * 0.5f;
                        if (tempVisibleCount <= 0) {
                            canvas.drawText(line, left, currentBasicLineY, paint);
                        } else if (tempVisibleCount < lineLengths[i]) {
                            canvas.drawText(line, left, currentBasicLineY, paint);
                            canvas.drawText(line, 0,
                                    tempVisibleCount, charPositions[charCount][0],
                                    currentBasicLineY, highlightPaint);
                        } else {
                            // highlightPaint is left-aligned, so a fully read centred line is
                            // drawn from its first character's precomputed x, not from the centre
                            // point.
                            canvas.drawText(line, charPositions[charCount][0],
                                    currentBasicLineY, highlightPaint);
                        }
                    } else {//右对齐
                        if (tempVisibleCount <= 0) {
                            canvas.drawText(line, bound.width() - paddingRight,
                                    currentBasicLineY, paint);
                        } else if (tempVisibleCount < lineLengths[i]) {
                            canvas.drawText(line, bound.width() - paddingRight,
                                    currentBasicLineY, paint);

                            canvas.drawText(line, 0,
                                    tempVisibleCount, charPositions[charCount][0],
                                    currentBasicLineY, highlightPaint);
                        } else {
                            canvas.drawText(line, charPositions[charCount][0],
                                    currentBasicLineY, highlightPaint);
                        }

                    }
                    currentBasicLineY += lineSpacing;
                }
            }
        }
    }

    @Override
    public void restart() {
        super.restart();
        startTime7 = System.currentTimeMillis();
    }

    @Override
    public long getDuration() {
        // For example, 10 characters take 2000 ms of highlighting plus a 1000 ms hold, giving 3000
        // ms.
        return 200 * text.length() + 1000;
    }

    @Override
    protected void onStyleChanged() {
        super.onStyleChanged();
        highlightColor = PostApplication.getAppContext().getResources().getColor(R.color.text_color6);
        lineSpacing = paint.getFontSpacing();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        ascent = Math.abs(fontMetrics.top);
        float basicLineY = paddingTop + ascent;
        charPositions = new float[text.length()][2];

        int currentColor = Color.WHITE;
        highlightPaint = new TextPaint(paint);
        //底色为白色，高亮色与其相同时改用默认高亮色
        if (editText != null) {
            // The highlight takes the user's text colour, whether it comes from the view or from
            // the host's style copy.
            currentColor = editText.getCurrentTextColor();
        } else {
            currentColor = host.getStyleCopy().getColor();
        }
        if (currentColor == Color.WHITE) {
            currentColor = highlightColor;
        }
        // From here on, the base paint draws unread text in white and highlightPaint carries the
        // chosen colour. Both colours are set explicitly, so the colour the copy inherited does
        // not matter.
        paint.setColor(Color.WHITE);
        highlightPaint.setColor(currentColor);
        highlightPaint.setTextAlign(Paint.Align.LEFT);

        int charIndex = 0;
        longestLine = "";
        lineLengths = new int[lines.size()];
        int lineIndex = 0;
        for (String line : lines) {
            lineLengths[lineIndex++] = line.length();
            float currentBasicLineX = 0;
            // Each line's start x mirrors how draw anchors the base paint. Left uses the padding,
            // centre centres the line in the bound, and right uses the right edge minus padding
            // minus the line width.
            if (align == Paint.Align.LEFT) {
                if (editText != null) {
                    currentBasicLineX = editText.getPaddingLeft();
                } else {
                    currentBasicLineX = host.getPaddingLeft();
                }
            } else if (align == Paint.Align.CENTER) {
                currentBasicLineX = (bound.width() - highlightPaint.measureText(line)) / 2f;
            } else {
                if (editText != null) {
                    currentBasicLineX = bound.width() - editText.getPaddingRight() - highlightPaint.measureText(line);
                } else {
                    currentBasicLineX = bound.width() - host.getPaddingRight() - highlightPaint.measureText(line);
                }

            }
            float[] widths = new float[line.length()];
            highlightPaint.getTextWidths(line, widths);
            // Advances x by each glyph's width, so charPositions holds the left edge of every
            // character. For example, widths 10 and 12 starting at x 20 give 20 and 30.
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
        // A layout change restarts the reading from the first character.
        startTime7 = System.currentTimeMillis();
    }
}

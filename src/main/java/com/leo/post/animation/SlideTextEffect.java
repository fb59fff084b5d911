/*
 * Animates lines one after another. Each new line rises into place from one line below while
 * fading in. Characters of the previous line with no counterpart in the new line rise and fade
 * out, and matched characters move sideways to their new slots. CharacterDiffUtils.diff pairs the
 * two lines, and initState measures per-character widths and starting X for both and restarts the
 * 1200 ms step clock. onStyleChanged appends a blank line so the last real line also slides out.
 * draw moves to the next line whenever a step completes and restarts from the first line after
 * getDuration.
 */
package com.leo.post.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.chardiff.text.model.CharacterDiff;
import com.chardiff.text.util.CharacterDiffUtils;
import com.leo.post.composite.YinYangEditText;
import com.leo.post.studio.EffectText;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右横滑特效
 */
public final class SlideTextEffect extends BaseTextEffect {
    /**
     * Per-character widths, indexed by position within one line; initState grows these arrays for
     * longer lines.
     */
    private float[] currWidths;
    private float[] prevWidths;
    private float prevX;
    private float currX;
    private float lineSpacing;
    private float baseY;
    /**
     * Pairs from diffing the previous line against the current one, queried by findMoveTarget and
     * isMoveTarget while drawing.
     */
    private List<CharacterDiff> charPairs;

    private AccelerateDecelerateInterpolator interpolator;
    private int index = 0;
    private String previousText;
    private long startTime3;
    private String currentText;
    private String longestLine = "";
    private TextPaint measurePaint;
    /**
     * Paint alpha captured in onStyleChanged; the fade-in and fade-out scale against it.
     */
    private int alpha;
    public SlideTextEffect(YinYangEditText editText) {
        super(editText);
        // Width tables start with 120 entries, indexed by character position within one line.
        currWidths = new float[12 * 10];
        prevWidths = new float[12 * 10];
        interpolator = new AccelerateDecelerateInterpolator();
    }

    public SlideTextEffect(EffectText host) {
        super(host);
        currWidths = new float[12 * 10];
        prevWidths = new float[12 * 10];
        interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Private, so it is separate from the base class's initState. It runs from onStyleChanged,
     * restart and each line change in draw, and needs currentText, previousText and charPairs to
     * be set beforehand.
     */
    private void initState() {
        if (bound.width() == 0 || bound.width() < paint.measureText(longestLine)) {
            if (null != editText) {
                bound = editText.getOrginBound();
            } else {
                RectF bounds = host.getBounds();
                bound = new Rect((int) bounds.left, (int) bounds.top, (int) bounds
                        .right, (int) bounds.bottom);
            }
        }
        measurePaint = new TextPaint(paint);
        measurePaint.setTextAlign(Paint.Align.LEFT);
        startTime3 = System.currentTimeMillis();
        // The arrays only grow, e.g. a 130-character line gets 130 entries. Entries past the
        // current line's length are left as they were and are not read.
        if (currWidths.length < currentText.length())
            currWidths = new float[currentText.length()];
        if (prevWidths.length < previousText.length())
            prevWidths = new float[previousText.length()];
        for (int i = 0; i < currentText.length(); i++) {
            currWidths[i] = measurePaint.measureText("" + currentText.charAt(i));
        }
        for (int i = 0; i < previousText.length(); i++) {
            prevWidths[i] = measurePaint.measureText("" + previousText.charAt(i));
        }
        if (align == Paint.Align.LEFT) {
            prevX = null != editText ? editText.getPaddingLeft() : host.getPaddingLeft();
            currX = null != editText ? editText.getPaddingLeft() : host.getPaddingLeft();
        } else if (align == Paint.Align.CENTER) {
            prevX = (bound.width() - measurePaint.measureText(previousText.toString())) / 2;
            currX = (bound.width() - measurePaint.measureText(currentText.toString())) / 2;
        } else {
            prevX = null != editText ?
                    bound.width() - measurePaint.measureText(previousText.toString()) - editText
                            .getPaddingRight() :
                    bound.width() - measurePaint.measureText(previousText.toString()) - host
                            .getPaddingRight();
            currX = null != editText ?
                    bound.width() - measurePaint.measureText(currentText.toString()) - editText
                            .getPaddingRight() :
                    bound.width() - measurePaint.measureText(currentText.toString()) - host
                            .getPaddingRight();
        }
        charPairs.clear();
        charPairs.addAll(CharacterDiffUtils.diff(previousText, currentText));
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text) {
        if (finished) return;
        // A size of 1 means only the appended blank is present, so text has arrived but its lines
        // are not loaded and a reset reloads them.
        if (!TextUtils.isEmpty(text) && (lines.isEmpty() || lines.size() == 1))
            reset(null);
        // The duration is at least 1200, so it never equals -1 and a restart happens whenever the
        // elapsed time exceeds it. The frame that restarts draws nothing.
        if (System.currentTimeMillis() - startTime > getDuration() && getDuration() != -1)
            restart();
        else {
            // These local positions advance per character, while the fields keep each line's
            // origin for getMovingX.
            float currentX = this.currX, prevX = this.prevX;
            float animationFactor;
            if (startTime3 == 0) {
                animationFactor = 0;
            } else {
                long currentTime = System.currentTimeMillis();
                // Each line step lasts 1200 ms. The interpolator maps linear time to a factor from
                // 0 to 1 that starts slowly and eases out at the end.
                if (currentTime > startTime3 + 1200) {
                    animationFactor = 1.0f;
                } else {
                    float t = (currentTime - startTime3) / 1200.0f;
                    animationFactor = interpolator.getInterpolation(t);
                }
            }
            int max = Math.max(currentText.length(), previousText.length());
            int prevIndex;
            for (int i = 0; i < max; i++) {
                if (i < previousText.length()) {
                    prevIndex = CharacterDiffUtils.findMoveTarget(i, charPairs);
                    // -1 means this previous character has no counterpart in the new line, so it
                    // leaves.
                    if (prevIndex == -1) { // slide out
                        measurePaint.setAlpha((int) (alpha * (1 - animationFactor)));
                        // At the end of the step the shadow colour is made transparent. initState
                        // rebuilds measurePaint from paint, which brings the shadow back for the
                        // next line.
                        if (animationFactor == 1)
                            measurePaint.setShadowLayer(6, 3, 3, Color.TRANSPARENT);
                        // The leaving character rises by one line spacing: with a spacing of 40 px
                        // and a factor of 0.5 it sits 20 px above baseY.
                        float charY = baseY - lineSpacing * animationFactor;
                        float measureText = measurePaint.measureText("" + previousText
                                .charAt(i));
                        // Centres the glyph within the width recorded in initState for this
                        // position.
                        canvas.drawText("" + previousText.charAt(i), 0, 1, prevX + (prevWidths[i] - measureText) / 2,
                                charY, measurePaint);
                    } else { // moves to its place in the new text
                        measurePaint.setAlpha(alpha);
                        // The doubled factor is capped at 1, so matched characters finish moving
                        // when the interpolated factor reaches 0.5 and then hold still.
                        float factor = 2 * animationFactor;
                        if (factor > 1)
                            factor = 1;
                        float x = CharacterDiffUtils.getMovingX(i, prevIndex, factor, this.currX, this.prevX,
                                currWidths, prevWidths);
                        canvas.drawText("" + previousText.charAt(i), 0, 1, x, baseY,
                                measurePaint);
                    }
                    // prevX advances for every previous character, so leaving characters keep
                    // their original slots.
                    prevX += prevWidths[i];
                }
                if (i < currentText.length()) {
                    if (!CharacterDiffUtils.isMoveTarget(i, charPairs)) { // slide in
                        int currentAlpha = (int) (alpha * animationFactor);
                        if (currentAlpha > 255)
                            currentAlpha = 255;
                        if (currentAlpha < 0)
                            currentAlpha = 0;
                        measurePaint.setAlpha(currentAlpha);
                        // Arriving characters start one line below the baseline (factor 0 gives
                        // baseY + lineSpacing) and reach baseY at factor 1.
                        float charY = baseY + lineSpacing - lineSpacing * animationFactor;
                        float measureText = measurePaint.measureText("" + currentText
                                .charAt(i));
                        canvas.drawText("" + currentText.charAt(i), 0, 1, currentX + (currWidths[i] - measureText) / 2,
                                charY, measurePaint);
                    }
                    currentX += currWidths[i];
                }
            }
            // When the step completes, the next line becomes current. After the appended blank,
            // index passes the end and the final frame keeps drawing at factor 1 until the
            // duration restart.
            if (animationFactor == 1) {
                index++;
                if (index < lines.size()) {
                    previousText = currentText;
                    currentText = lines.get(index);
                    initState();
                }
            }
        }
    }

    @Override
    public final void restart() {
        super.restart();
        // The restart begins at the first line with an empty previous text, so the previous-line
        // branch in draw never runs and every character of the first line slides in.
        index = 0;
        if (lines.size() > 0)
            currentText = lines.get(index);
        previousText = "";
        initState();
    }

    @Override
    public final long getDuration() {
        // One 1200 ms step per entry plus one more: two real lines plus the appended blank give 3
        // × 1200 + 1200 = 4800 ms.
        return lines.size() * 1200 + 1200;
    }

    @Override
    protected final void onStyleChanged() {
        super.onStyleChanged();
        longestLine = "";
        for (String line : lines) {
            if (line.length() > longestLine.length())
                longestLine = line;
        }
        index = 0;
        // The blank is appended after loadLines has reloaded the lines, so the final step slides
        // the last real line out.
        lines.add("");//appends
        currentText = lines.get(index);
        previousText = "";
        // Created here because initState clears and refills this list.
        charPairs = new ArrayList<>();
        lineSpacing = paint.getFontSpacing();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline sits below the top padding by the font's top extent, truncated to an
        // integer.
        baseY = paddingTop + (int) Math.abs(fontMetrics.top);
        alpha = paint.getAlpha();
        initState();
    }
}

/*
 * Animates text line by line, and each step turns the current line into the next one over 1200 ms.
 * Old characters for which CharacterDiffUtils.findMoveTarget gives an index slide to positions
 * from getMovingX. The other old characters spin half a turn about their slot centres, then sink
 * and fade, while new characters grow and fade in at their slot centres. onStyleChanged builds the
 * shared state (line list with an empty final entry, metrics, paint values, diff list), and
 * initState re-measures and re-diffs for each step, so onStyleChanged must run before draw or
 * restart.
 */
package com.leo.post.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.leo.post.composite.YinYangEditText;
import com.leo.post.studio.EffectText;
import com.leo.post.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 拱形动画实现
 *
 */
public final class ArcTextAnimation extends BaseTextEffect {
    /**
     * Position in lines of nextText, advanced by draw when a step reaches full progress.
     */
    private int index = 0;
    private CharSequence nextText = "";
    /**
     * Line being animated out; it is null until onStyleChanged or restart sets it to an empty
     * text, and draw reads its length.
     */
    private CharSequence prevText;
    /**
     * Diff results for the current prevText to nextText step. onStyleChanged creates the list and
     * each initState call clears and refills it, so it must be non-null there.
     */
    private List<com.chardiff.text.model.CharacterDiff> charAnims;
    /**
     * Full glyph size: growing characters are scaled from it and spinning ones are redrawn at it.
     */
    private float fontSize;
    private int textAlpha;
    /**
     * y of the text baseline: top padding plus the font's top extent.
     */
    private float baseline;
    /**
     * Per-character widths of nextText and prevText by character position, filled by initState
     * with glyphPaint.
     */
    private float[] nextWidths = new float[120];
    /**
     * Both width arrays start with 120 slots and are only ever enlarged, so slots past the current
     * text length keep older widths.
     */
    private float[] prevWidths = new float[120];
    private TextPaint glyphPaint;
    /**
     * Left edges of nextText and prevText for the current alignment, set by initState; draw walks
     * local copies of them slot by slot.
     */
    private float nextX;
    private float prevX;
    /**
     * Line with the most characters, used to tell whether bound is still too narrow to hold the
     * text.
     */
    private String longestText = "";
    private AccelerateDecelerateInterpolator accelerate = new AccelerateDecelerateInterpolator();
    private OvershootInterpolator overshoot = new OvershootInterpolator();
    /**
     * Distance an old character sinks while fading: one line of font spacing.
     */
    private float fontSpacing;
    /**
     * Start time of the current step; zero keeps progress at 0.
     */
    private long startTime4;

    public ArcTextAnimation(YinYangEditText editText) {
        super(editText);
    }

    public ArcTextAnimation(EffectText host) {
        super(host);
    }

    @Override
    public void draw(final Canvas canvas, CharSequence text) {
        if (finished) {
            return;
        }
        if (!TextUtils.isEmpty(text) && (lines.isEmpty() || lines.size() == 1)) {
            // 行数据尚未就绪时重新初始化
            reset(null);
        }

        // The whole run lasts 1200 ms per entry of lines and then restarts; a duration of -1 skips
        // the restart.
        if (System.currentTimeMillis() - startTime > getDuration() && getDuration() != -1L) {
            restart();
        } else {
            float next = 0.0f;
            // Step progress runs from 0 to 1 over 1200 ms through an accelerate-decelerate curve
            // and is clamped at 1 afterwards, e.g. 600 ms in gives 0.5.
            if (startTime4 == 0) {
                next = 0.0F;
            } else {
                long now = System.currentTimeMillis();
                if (now <= startTime4 + 1200L) {
                    float passTime = (float) (now - startTime4);
                    float fraction = passTime / 1200.0F;
                    next = this.accelerate.getInterpolation(fraction);
                } else {
                    next = 1.0F;
                }
            }
            // 从左到右
            float nextX = this.nextX;
            // Local running copies advance per slot, while the fields keep the line starts that
            // getMovingX receives.
            float prevX = this.prevX;
            // 同时对两个字符进行处理
            int nextLen = nextText.length();
            int prevLen = prevText.length();
            // One pass up to the longer length, so old and new characters in the same slot share
            // an index.
            final int max = nextLen > prevLen ? nextLen : prevLen;
            for (int i = 0; i < max; i++) {
                if (i < prevLen) {
                    // Size is restored here because drawing a new character below shrinks the
                    // shared glyphPaint.
                    glyphPaint.setTextSize(fontSize);
                    int charAnimIndex = com.chardiff.text.util.CharacterDiffUtils.findMoveTarget(i, charAnims);
                    if (charAnimIndex != -1) {
                        glyphPaint.setAlpha(textAlpha);
                        // Moving characters use doubled progress capped at 1, so they reach their
                        // target halfway through the step.
                        float next2 = next * 2.0f > 1.0F ? 1.0F : (next * 2.0f);
                        float startX = com.chardiff.text.util.CharacterDiffUtils.getMovingX(i, charAnimIndex, next2, this.nextX, this.prevX, nextWidths, prevWidths);
                        canvas.drawText(prevText.charAt(i) + "", 0, 1, startX, baseline, glyphPaint);
                    } else {
                        glyphPaint.setAlpha(textAlpha);
                        // The glyph is spun about its slot centre: a segment through (startX,
                        // baseline), as long as the glyph is wide, is rotated, and the character
                        // is drawn along it.
                        float startX = prevX + prevWidths[i] / 2;
                        float r = glyphPaint.measureText(prevText.charAt(i) + "");
                        // Progress times 1.4, capped at 1, ends the spin at about 0.71 of the
                        // step; the overshoot curve swings a little past the end before settling.
                        float next2 = next * 1.4f;
                        next2 = next2 > 1.0F ? 1.0F : next2;
                        float vgetInterpolation = overshoot.getInterpolation(next2);
                        double radian = Math.PI * (1.0f - vgetInterpolation);
                        // 奇数和偶数的字符运动方向不同
                        if (i % 2 == 0) {
                            radian = Math.PI + Math.PI * vgetInterpolation;
                        }

                        // Both directions start at π, a level left-to-right segment, so the glyph
                        // starts upright and ends upside down. Odd slots pass below the baseline
                        // and even slots above it.
                        float x1 = (float) (r / 2.0F * Math.cos(radian)) + startX;
                        float y1 = baseline + (float) (r / 2.0f * Math.sin(radian));

                        Path line = new Path();
                        line.moveTo(x1, y1);
                        // The end point is the start point mirrored through the centre, so the
                        // segment stays centred at startX.
                        line.lineTo(2.0f * startX - x1, baseline * 2 - y1);
                        // After 0.7 the glyph also fades and sinks. At 0.85 the fraction is 0.5,
                        // so alpha is half and the path drops half of fontSpacing; at 1 the glyph
                        // is invisible one line lower.
                        if (next <= 0.7) {
                            canvas.drawTextOnPath(prevText.charAt(i) + "", line, 0.0F, 0.0F, glyphPaint);
                        } else {
                            float fteberchange = (float) ((next - 0.7) / 0.3f);
                            glyphPaint.setAlpha((int) (textAlpha * (1.0f - fteberchange)));
                            float offset = fontSpacing * fteberchange;
                            Path line2 = new Path();
                            line2.moveTo(x1, y1 + offset);
                            line2.lineTo(startX * 2.0F - x1, baseline * 2 - y1 + offset);
                            canvas.drawTextOnPath(prevText.charAt(i) + "", line2, 0.0F, 0.0F, glyphPaint);
                        }
                    }

                    // The slot advances by the full-size width whatever size the glyph is drawn
                    // at.
                    prevX += prevWidths[i];
                }

                if (i < nextText.length()) {
                    // A new slot that an old character moves into is left empty here, because the
                    // moving character fills it.
                    if (com.chardiff.text.util.CharacterDiffUtils.isMoveTarget(i, charAnims)) {
                        nextX += nextWidths[i];
                    } else {
                        // New characters grow with progress: alpha and size are next times their
                        // full values, clamped into range. At 0.5, alpha is half of textAlpha and
                        // size half of fontSize.
                        int _textAlpha = (int) (next * textAlpha);
                        if (_textAlpha > 255) {
                            _textAlpha = 255;
                        }

                        if (_textAlpha < 0) {
                            _textAlpha = 0;
                        }

                        float _fontSize = next * fontSize;
                        if (_fontSize > fontSize) {
                            _fontSize = fontSize;
                        }

                        if (_fontSize < 0) {
                            _fontSize = 0;
                        }

                        glyphPaint.setAlpha(_textAlpha);
                        glyphPaint.setTextSize(_fontSize);
                        float widthdiff = glyphPaint.measureText(nextText.charAt(i) + "");
                        // The glyph is centred in its full-width slot: a 40 px slot with a 20 px
                        // glyph is drawn 10 px in.
                        canvas.drawText(nextText.charAt(i) + "", 0, 1, nextX + (nextWidths[i] - widthdiff) / 2, baseline, glyphPaint);
                        nextX += nextWidths[i];
                    }
                }
            }

            // At full progress the new line becomes the old one and the following entry starts a
            // step; initState restarts the clock.
            if (next == 1.0F) {
                index++;
                if (index < lines.size()) {
                    prevText = nextText;
                    nextText = lines.get(index);
                    initState();
                }
            }
        }
    }

    @Override
    public void restart() {
        super.restart();
        // Starts over from the first entry with an empty old line, so there are no old characters
        // to spin away.
        index = 0;
        if (lines.size() > 0) {
            nextText = lines.get(index);
        }

        prevText = "";
        initState();
    }

    @Override
    public long getDuration() {
        // One 1200 ms step per entry, including the empty entry that onStyleChanged appends; 3
        // entries give 3600 ms.
        int totalLines = lines.size();
        return 1200L * (long) totalLines;
    }

    private void initState() {
        // Refreshes bound from the host when it has no width yet or is narrower than the longest
        // line at the current paint.
        if (bound.width() == 0 || bound.width() < paint.measureText(longestText)) {
            if (editText != null) {
                bound = editText.getOrginBound();
            } else {
                RectF rect = host.getBounds();
                bound = new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            }
        }

        // glyphPaint is a copy so that per-glyph size and alpha changes don't touch the shared paint.
        // It is left-aligned because every x here is a left edge.
        glyphPaint = new TextPaint(paint);
        glyphPaint.setTextAlign(Paint.Align.LEFT);
        // Resets the step clock, so each call starts progress at 0.
        startTime4 = System.currentTimeMillis();

        if (nextWidths.length < nextText.length()) {
            nextWidths = new float[nextText.length()];
        }
        if (prevWidths.length < prevText.length()) {
            prevWidths = new float[prevText.length()];
        }

        for (int i = 0; i < nextText.length(); i++) {
            nextWidths[i] = glyphPaint.measureText(nextText.charAt(i) + "");
        }

        for (int i = 0; i < prevText.length(); i++) {
            prevWidths[i] = glyphPaint.measureText(prevText.charAt(i) + "");
        }

        // x is the left edge of the whole line: the left padding for LEFT, centred for CENTER
        // (bound 500 and text 200 give 150), otherwise right-aligned inside the right padding.
        if (align == Paint.Align.LEFT) {
            if (editText != null) {
                prevX = editText.getPaddingLeft();
                nextX = editText.getPaddingLeft();
            } else {
                prevX = host.getPaddingLeft();
                nextX = host.getPaddingLeft();
            }
        } else if (align == Paint.Align.CENTER) {
            prevX = (bound.width() - glyphPaint.measureText(prevText.toString())) / 2;
            nextX = (bound.width() - glyphPaint.measureText(nextText.toString())) / 2;
        } else if (editText != null) {
            prevX = bound.width() - glyphPaint.measureText(prevText.toString()) - editText.getPaddingRight();
            nextX = bound.width() - glyphPaint.measureText(nextText.toString()) - editText.getPaddingRight();
        } else {
            prevX = bound.width() - glyphPaint.measureText(prevText.toString()) - host.getPaddingRight();
            nextX = bound.width() - glyphPaint.measureText(nextText.toString()) - host.getPaddingRight();
        }

        // Rebuilt from the new pair so that draw's move lookups match the texts just measured.
        charAnims.clear();
        charAnims.addAll(com.chardiff.text.util.CharacterDiffUtils.diff(prevText, nextText));
    }

    @Override
    protected void onStyleChanged() {
        super.onStyleChanged();
        // Rebuilds all derived state from paint and lines and starts again at the first entry.
        longestText = "";

        for (String line : lines) {
            if (line.length() > longestText.length()) {
                longestText = line;
            }
        }

        index = 0;
        // An empty final entry makes the last step turn the last line into nothing, so its
        // characters spin away; it also adds one step to getDuration.
        lines.add("");
        AppLogger.error("Fall", "size = " + lines.size());
        nextText = lines.get(index);
        prevText = "";
        fontSpacing = paint.getFontSpacing();
        // The list is created here, so initState cannot run before this method.
        charAnims = new ArrayList<>();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The baseline sits the font's top extent below the top padding so the tallest glyphs fit.
        baseline = (float) paddingTop + Math.abs(metrics.top);
        if (editText != null) {
            fontSize = editText.getTextSize();
        } else {
            fontSize = host.getScaledFontSize();
        }

        this.textAlpha = paint.getAlpha();
        initState();
    }
}

/*
 * Writes text stroke by stroke, tracing each character's outline in turn through the lines.
 * initState turns every character into a glyph Path with its position and outline length, and sums
 * those lengths. draw converts elapsed time into a length along that total. It draws the completed
 * characters as stroked text and traces a partial segment of the current one. currentIndex and
 * progressed carry the scan forward between frames, so restart clears them along with the clock.
 */
package com.leo.post.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;

import com.leo.post.composite.YinYangEditText;
import com.leo.post.studio.EffectText;
import com.leo.post.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐字描边书写特效
 */
public class TypewriterEffect extends BaseTextEffect {
    private static final String TAG = TypewriterEffect.class.getSimpleName();
    private TextPaint strokePaint;
    /**
     * 200 ms per character of the text: 12 characters take 2400 ms.
     */
    private int duration;
    private LinearInterpolator interpolator;
    private long startTime2;
    /**
     * Sized to the whole text and filled in one run across all lines, so a character's index is
     * its position in that run.
     */
    private float[][] charPositions; // saves character positions
    private Path drawPath;
    private PathMeasure measure;
    private List<Path> charPaths = new ArrayList<>();
    private float[] charLengths;
    private int currentIndex = 0;
    /**
     * The sum of the outline lengths of all characters before currentIndex.
     */
    private float progressed = 0.0f;
    private float totalLength = 0.0f;
    private float ascent, lineSpacing;
    private String longestLine = "";

    public TypewriterEffect(YinYangEditText editText) {
        super(editText);
        // The base constructor leaves lines empty, so they are loaded before building. longestLine
        // is still empty here, so the bound check passes unless the bound's width is negative.
        loadLines();
        measure = new PathMeasure();
        initState();
    }

    public TypewriterEffect(EffectText host) {
        super(host);
        loadLines();
        measure = new PathMeasure();
        initState();
    }

    private float[] measureChars(String text) {
        float[] widths = new float[text.length()];
        for (int i = 0; i < text.length(); i++) {
            widths[i] = strokePaint.measureText("" + text.charAt(i));
        }
        return widths;
    }

    private void initState() {
        // With a narrow bound only the bound is refreshed. charPaths stays empty, so the next draw
        // calls initState again and builds then.
        if (bound.width() < paint.measureText(longestLine)) {
            if (null != editText) {
                bound = editText.getOrginBound();
            } else {
                RectF bounds = host.getBounds();
                bound = new Rect((int) bounds.left, (int) bounds.top, (int) bounds
                        .right, (int) bounds.bottom);
            }
        } else {
            // Stroke style and fake bold are set on the effect's paint itself, and reset does not
            // change them back.
            paint.setStyle(Paint.Style.STROKE);
            paint.setFakeBoldText(true);
            strokePaint = new TextPaint(paint);
            strokePaint.setTextAlign(Paint.Align.LEFT);
            ascent = Math.abs(paint.getFontMetrics().top);
            interpolator = new LinearInterpolator();
            startTime2 = System.currentTimeMillis();
            float x, y = paddingTop + ascent;
            lineSpacing = paint.getFontSpacing();
            // Sized by the full text length, which can include line-break characters. Line
            // characters fill the array from the start.
            charPositions = new float[text.length()][2];
            charLengths = new float[text.length()];
            totalLength = 0.0f;
            int index = 0;
            for (String line : lines) {
                AppLogger.debug(TAG, "text length = " + line.length() + " text = " + line);
                if (paint.getTextAlign() == Paint.Align.LEFT) {
                    x = null != editText ? editText.getPaddingLeft() : host.getPaddingLeft();
                } else if (paint.getTextAlign() == Paint.Align.CENTER) {
                    float textWidth = strokePaint.measureText(line);
                    x = (bound.width() - textWidth) / 2;
                } else {
                    float textWidth = strokePaint.measureText(line);
                    x = null != editText ? bound.width() - textWidth - editText
                            .getPaddingRight() :
                            bound.width() - textWidth - host.getPaddingRight();
                }
                float[] widths = measureChars(line);
                for (int i = 0; i < line.length(); i++) {
                    Path path = new Path();
                    // Glyph outline of character i at its pen position. strokePaint is
                    // left-aligned, so x is the glyph's left edge.
                    strokePaint.getTextPath(line, i, i + 1, x, y, path);
                    charPaths.add(path);
                    float width = widths[i];
                    if (charPositions.length == 0) {
                        charPositions = new float[text.length()][2];
                    }
                    charPositions[index][0] = x;
                    charPositions[index][1] = y;
                    measure.setPath(path, false);
                    // PathMeasure gives the length of the outline's first contour, which sets this
                    // character's share of the total time.
                    charLengths[index] = measure.getLength();
                    totalLength += charLengths[index];
                    index++;
                    x += width;
                }
                y += lineSpacing;
            }
            drawPath = new Path();
            duration = text.length() * 200;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text) {
        super.draw(canvas, text);
        float progress;
        float length;
        // With no paths built yet, the layout is built and this frame draws nothing.
        if (charPaths.size() == 0) {
            initState();
            return;
        }
        if (startTime2 == 0) {
            progress = 0;
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - startTime2 >= duration) {
                progress = 1.0f;
            } else {
                float t = (currentTime - startTime2) / (float) duration;
                progress = interpolator.getInterpolation(t);
            }
        }
        length = (totalLength * progress);
        // Finds the character being traced. With lengths [100, 50, 80] and length 138, the scan
        // adds 100, stops at index 1 because 100 + 50 ≥ 138, and leaves an offset of 38.
        for (int i = currentIndex; i < charLengths.length; i++) {
            if ((progressed + charLengths[i]) >= length) {
                currentIndex = i;
                break;
            } else {
                progressed += charLengths[i];
            }
        }
        float offset = length - progressed;
        // Characters already traced are drawn whole with the stroke paint.
        for (int i = 0; i < currentIndex; i++) {
            canvas.drawText("" + this.text.charAt(i), 0, 1, charPositions[i][0],
                    charPositions[i][1], strokePaint);
        }
        // At full progress the current character is drawn whole instead of as a segment.
        if (progress == 1.0f) {
            canvas.drawText("" + this.text.charAt(currentIndex), 0, 1,
                    charPositions[currentIndex][0], charPositions[currentIndex][1], strokePaint);
        } else {
            drawPath.reset();
            drawPath.lineTo(0, 0);
            if (charPaths.size() != 0) {
                measure.setPath(charPaths.get(currentIndex), false);
                // Copies the first offset units of the current character's outline into drawPath.
                measure.getSegment(0, offset, drawPath, true);
                canvas.drawPath(drawPath, strokePaint);
            }
        }
    }

    @Override
    public void restart() {
        super.restart();
        currentIndex = 0;
        progressed = 0.0f;
        // The scan resumes from currentIndex and adds to progressed, so both must be cleared or
        // the new cycle would start at the last character.
        startTime2 = System.currentTimeMillis();
    }

    @Override
    protected final void onStyleChanged() {
        super.onStyleChanged();
        longestLine = "";
        for (String line : lines) {
            if (line.length() > longestLine.length())
                longestLine = line;
        }
        // initState appends to charPaths, so the old paths are cleared before rebuilding.
        charPaths.clear();
        initState();
    }

    @Override
    public long getDuration() {
        // Adds 2200 ms so the finished text holds before the base draw restarts: 10 characters
        // give 2000 + 2200 = 4200 ms.
        return duration + 2000 + 200;
    }
}

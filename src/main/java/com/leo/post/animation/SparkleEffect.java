/*
 * Reveals each line from the top down over 1200 ms on an accelerate-decelerate curve. While the
 * reveal runs, tinted sparkle bitmaps are scattered along the moving edge. draw paints every line
 * in full, then clears the still-hidden lower band with a DST_OUT rectangle. The band's top,
 * tempH, slides down by one line height as progress goes from 0 to 1. The constructors set up the
 * mask and tint paints and decode the sparkle image; onStyleChanged refreshes the longest line and
 * the tint, and restart resets the clock.
 */
package com.leo.post.animation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.composite.YinYangEditText;
import com.leo.post.studio.EffectText;

import java.util.Random;

public final class SparkleEffect extends BaseTextEffect {
    private String longestLine = "";
    private Bitmap sparkleBitmap;

    /**
     * Fills with DST_OUT, which removes the canvas pixels under the rectangle instead of painting
     * over them.
     */
    private Paint maskPaint;
    /**
     * Multiplies the sparkle bitmap by the text colour. The constructors use the colour present at
     * construction, and onStyleChanged keeps it current.
     */
    private Paint tintPaint;
    /**
     * Wall-clock start of the reveal in ms; a value of 0 would keep every line fully cleared.
     */
    private long startTime6;
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    private DisplayMetrics metrics = new DisplayMetrics();

    public SparkleEffect(YinYangEditText editText) {
        super(editText);
        startTime6 = System.currentTimeMillis();
        WindowManager wm = (WindowManager) PostApplication.getAppContext().getSystemService(Activity.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        PorterDuffXfermode mode
                = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        maskPaint.setXfermode(mode);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);

        tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tintPaint.setColor(Color.WHITE);
        tintPaint.setStyle(Paint.Style.FILL);
        ColorFilter tintFilter =
                new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.MULTIPLY);
        tintPaint.setColorFilter(tintFilter);
        tintPaint.setAntiAlias(true);

        sparkleBitmap = BitmapFactory.decodeResource(PostApplication.getAppContext().getResources(), R.mipmap.sparkle);
    }

    public SparkleEffect(EffectText effectText) {
        super(effectText);
        startTime6 = System.currentTimeMillis();
        WindowManager wm = (WindowManager) PostApplication.getAppContext().getSystemService(Activity.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        PorterDuffXfermode mode
                = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        maskPaint.setXfermode(mode);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);

        tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tintPaint.setColor(Color.WHITE);
        tintPaint.setStyle(Paint.Style.FILL);
        ColorFilter tintFilter =
                new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.MULTIPLY);
        tintPaint.setColorFilter(tintFilter);
        tintPaint.setAntiAlias(true);

        sparkleBitmap = BitmapFactory.decodeResource(PostApplication.getAppContext().getResources(), R.mipmap.sparkle);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence) {
        super.draw(canvas, charSequence);

        if (TextUtils.isEmpty(text)) return;

        // If the bound cannot fit the longest line, it is refreshed from the view or host bounds,
        // with the host's float bounds truncated to ints. Nothing is drawn this frame, and the
        // next frame retries with the new width.
        if (bound.width() < paint.measureText(longestLine)) {
            if (editText != null) {
                bound = editText.getOrginBound();
            } else {
                RectF rect = host.getBounds();
                bound = new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            }
        } else {
            final int longEffectFm = 1200;

            float alpha;
            if (startTime6 == 0) {
                alpha = 0;
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - startTime6 < longEffectFm) {
                    final float delta = (currentTime - startTime6) / (float) longEffectFm;
                    final float interpolatorValue = interpolator.getInterpolation(delta);
                    alpha = interpolatorValue;
                } else {
                    alpha = 1;

                }
            }
            // left is the drawText anchor for the paint's alignment: the left padding, the middle
            // of the bound, or the right edge minus padding.
            float left = 0;
            if (align == Paint.Align.LEFT) {
                if (editText != null) {
                    left = editText.getPaddingLeft();
                } else {
                    left = host.getPaddingLeft();
                }
            } else if (align == Paint.Align.CENTER) {
                left = bound.width() / 2;
            } else {
                if (editText != null) {
                    left = bound.width() - editText.getPaddingRight();
                } else {
                    left = bound.width() - host.getPaddingRight();
                }
            }

            // This local hides the DisplayMetrics field of the same name.
            final Paint.FontMetrics metrics = paint.getFontMetrics();
            // Baseline of the first line. currentLineMaxY is the bottom of that line's glyphs,
            // which is where the erase band ends.
            float currentBasicLineY = paddingTop + (int) Math.abs(metrics.top);
            float currentLineMaxY = currentBasicLineY + metrics.bottom;
            float height = paint.getFontSpacing();
            int lineCount = lines.size();
            for (int i = 0; i < lineCount; i++) {
                canvas.save();
                final String line = lines.get(i);
                canvas.drawText(line, left, currentBasicLineY, paint);
                // Top of the erased band. With a 40 px line height and progress 0.5, it sits 20 px
                // below the line's top, so the upper half shows. At 0 the whole line is cleared,
                // and at 1 the band is empty.
                float tempH = currentLineMaxY - height + height * alpha;
                float textWidth = paint.measureText(line);
                // nstartX is the drawn text's left edge, derived from the anchor, so the band and
                // the sparkles span exactly the line's measured width.
                float nstartX = left;
                if (align == Paint.Align.LEFT) {
                    nstartX = left;
                } else if (align == Paint.Align.CENTER) {
                    nstartX = left - textWidth / 2;
                } else {
                    nstartX = left - textWidth;
                }
                canvas.drawRect(nstartX, tempH, nstartX + textWidth, currentLineMaxY, maskPaint);
                canvas.restore();
                // Sparkles appear only while the reveal is running and stop once progress reaches
                // 1.
                if (alpha < 1) {
                    drawSparkles(canvas, line.length(), nstartX, tempH, textWidth, height);
                }
                currentBasicLineY = currentBasicLineY + height;
                currentLineMaxY = currentBasicLineY + metrics.bottom;
            }
        }
    }

    @Override
    public void restart() {
        super.restart();
        startTime6 = System.currentTimeMillis();
    }

    private void drawSparkles(Canvas canvas, int lineLength,
                              float left, float top, float width, float lineHeight) {

        // A new Random is created on each call, so every frame places the sparkles afresh, one per
        // character of the line.
        Random random = new Random();
        for (int i = 0; i < lineLength; i++) {
            canvas.save();
            // x falls anywhere across the line width. y lies from 0.6·√lineHeight above to
            // 0.4·√lineHeight below the reveal edge, for example 4.8 px above to 3.2 px below for
            // a 64 px line.
            canvas.translate((float) (width * random.nextFloat() + left), (float) (top-(random.nextFloat()-0.4f)*Math.sqrt(lineHeight)));
            // Scale is uniform in [0, 1) and raised to at least 0.4. The bitmap's top-left corner
            // sits on the translated point.
            float scale = random.nextFloat();
            if (scale <= 0.4f) {
                scale = 0.4f;
            }
            canvas.scale(scale, scale);
            canvas.drawBitmap(sparkleBitmap, 0, 0, tintPaint);
            canvas.restore();
        }
    }

    @Override
    public long getDuration() {
        // A 1200 ms reveal followed by an equal hold.
        return 1200 * 2;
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
        // Rebuilds the tint so the sparkles follow the current text colour.
        ColorFilter tintFilter =
                new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.MULTIPLY);
        tintPaint.setColorFilter(tintFilter);

    }
}

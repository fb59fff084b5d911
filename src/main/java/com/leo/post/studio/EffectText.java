/*
 * Lays out and draws a movable, scalable, rotatable block of multi-line text, either with its own
 * paint or through an optional TextEffect, and exports its state as a WorkTextItem. Most changes
 * to text, lines, style, effect and alignment run as small Runnable tasks while holding this
 * object's monitor, and render draws under the same monitor, so drawing never interleaves with
 * those tasks. measureLayout turns lines and paint metrics into bounds, which render, hitTest,
 * fitBounds and the export all reuse. render also keeps a looping timing window driven by the
 * effect's duration and the offset/duration settings, and the drag callbacks run a short
 * ValueAnimator that moves and shrinks the text.
 */
package com.leo.post.studio;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.leo.network.model.WorkTextItem;
import com.leo.post.R;
import com.leo.post.animation.EffectFactory;
import com.leo.post.animation.TextEffect;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.FontModel;
import com.leo.post.model.editor.Paragraph;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FontManager;
import com.leo.post.util.LineUtil;

import java.util.ArrayList;
import java.util.List;

public final class EffectText implements TimedSource, TextEffect {
    private Context context = null;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    protected TextPaint paint = null;
    /**
     * Top-left of the unrotated, unscaled text box in canvas coordinates; volatile because
     * translate, setPosition and the animator listeners write it without taking the monitor that
     * render holds.
     */
    volatile float posX, posY;
    /**
     * Local text box from (0,0) to (textWidth, textHeight), set by measureLayout; render offsets
     * it by posX/posY.
     */
    private RectF bounds = new RectF();
    /**
     * The bounds grown by selectedMargin on every side and truncated to int, used for the
     * selection frame.
     */
    private Rect paddedBounds = new Rect();
    private float maxFontSize = 0.0F;
    private float minFontSize = 0.0F;
    private float fontSize;
    /**
     * Rotation is in degrees about the box centre; scale is a multiplier applied about the same
     * centre after the rotation.
     */
    private volatile float rotation = 0.0F;
    private volatile float scale = 1F;
    private boolean selected = false;
    private boolean visible = true;
    private Paint shadowPaint = null;

    private CornerMarker frame;
    private int selectedMargin;

    volatile String text = null;
    TextEffect effect = null;
    String effectType = null;
    TextStyle style = new TextStyle();

    private float ascent;
    private float descent;
    private float lineSpacing;
    protected List<String> lines;

    Paragraph paragraph;

    /**
     * While true, SetLinesTask re-centres the text on screen each time the lines change;
     * setPosition and translate clear it.
     */
    boolean autoCenter = true;

    /**
     * Padded layout size from measureLayout, read by SetLinesTask when centring.
     */
    float textWidth;
    float textHeight;

    /**
     * Full transform from the last render (translate, rotate, scale); hitTest and fitBounds reuse
     * it, so they reflect the last drawn frame, and before the first render it is the identity.
     */
    private Matrix matrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();

    /**
     * The same transform as matrix but without the scale step, handed to the selection frame
     * together with the scale.
     */
    private Matrix lastMatrix = new Matrix();

    /**
     * Timing mode read by render: 0x1003 skips the timing window, 0x1002 uses animStart/animEnd,
     * and any other value uses fadeInTime/animDuration.
     */
    private int animMode = 0x1001;
    private long startOffset = 0;
    private long fadeInTime = 0;
    private long animDuration = 1000;
    private long animStart = 0;
    private long animEnd = 1000;
    /**
     * Wall-clock time of the first frame in the current cycle; 0 means the next render starts a
     * new cycle.
     */
    private long animStartTime = 0;

    /**
     * Position captured by onStop and restored by release.
     */
    private float savedX, savedY;
    private ValueAnimator animator = null;
    /**
     * Scale recorded when a drag animation begins, which onStart grows back to.
     */
    private float baseScale = scale;
    
    public EffectText(Context context) {
        this.context = context;
        // Paint and style receive the same colour, alignment, font and size, so the two agree
        // before any style is applied.
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        int color = ThemeResources.getInstance().getTextColor();
        paint.setColor(color);
        paint.setTextAlign(Align.CENTER);
        style.setColor(color);
        style.setAlignment(Align.CENTER);

        String fontName = this.context.getString(R.string.default_effect_font);
        Typeface font = FontManager.getInstance().createTypeface(fontName, null);
        paint.setTypeface(font);
        style.setTypeface(font, fontName, null);

        fontSize = ThemeResources.getInstance().getDefaultTextSize();
        maxFontSize = this.context.getResources().getDimensionPixelSize(R.dimen.max_text_size);
        minFontSize = this.context.getResources().getDimensionPixelSize(R.dimen.min_text_size);
        paint.setTextSize(fontSize);
        style.setTextSize(fontSize);
        lineSpacing = paint.getFontSpacing();

        FontMetrics fm = paint.getFontMetrics();
        // Initial metrics only; measureLayout recomputes them and scales the ascent by 0.8.
        ascent = Math.abs(fm.ascent);
        descent = Math.abs(fm.descent);

        paddingLeft = paddingRight = paddingTop = paddingBottom =
                this.context.getResources().getDimensionPixelSize(R.dimen.text_padding);
        posX = 0;
        posY = 0;
        // bounds is still empty here, so the frame starts with a zero rectangle until
        // measureLayout updates its paths.
        frame = new CornerMarker(this.context, new Rect((int) bounds.left, (int) bounds.top,
                (int) bounds.right, (int) bounds.bottom));
        selectedMargin = this.context
                .getResources()
                .getDimensionPixelSize(R.dimen.selected_rect_margin);
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public final TextPaint getPaint() {
        return paint;
    }

    public final int getPaddingLeft() {
        return paddingLeft;
    }

    public final int getPaddingTop() {
        return paddingTop;
    }

    public final int getPaddingRight() {
        return paddingRight;
    }


    public final void setText(String text) {
        this.text = text;
    }

    /**
     * The task splits the text into lines through setLines, which takes this monitor again; Java
     * monitors are reentrant, so the nested lock does not block.
     */
    public final void updateText(String text) {
        Runnable r = new SetTextTask(this, text);
        synchronized(this) {
            r.run();
        }
    }

    public final String getText() {
        return text;
    }

    /**
     * Null or empty lists are ignored and leave the current lines in place; SetLinesTask throws
     * IllegalArgumentException if a line is not part of text.
     */
    public final void setLines(List<String> texts) {
        if (texts != null && !texts.isEmpty()) {
            Runnable r = new SetLinesTask(this, texts);
            synchronized(this) {
                r.run();
            }
        }
    }

    /**
     * Returns the live list rather than a copy; SetLinesTask clears and refills that same list, so
     * a caller holding it sees later changes.
     */
    public final List<String> getLines() {
        List<String> lines;
        synchronized(this) {
            lines = this.lines;
        }
        return lines;
    }

    /**
     * Example: font size 40 at scale 1.5 gives 60.
     */
    public final float getScaledFontSize() {
        return fontSize * scale;
    }

    final void measureLayout() {
        if (lines != null && !lines.isEmpty()) {
            float width = 0;
            for (String line : lines) {
                float w = paint.measureText(line);
                if (w > width) {
                    width = w;
                }
            }
            lineSpacing = paint.getFontSpacing();
            FontMetrics fm = paint.getFontMetrics();
            ascent = Math.abs(fm.ascent) * 0.8F;
            descent = Math.abs(fm.descent);
            textWidth = paddingLeft + width + paddingRight;
            textHeight = paddingTop + ascent + (lineSpacing * (lines.size() - 1)) + descent
                    + paddingBottom;
            bounds.set(0, 0, textWidth, textHeight);
            // Example: a margin of 6 on a 220x132 box gives (-6,-6) to (226,138).
            paddedBounds.set(-selectedMargin, -selectedMargin,
                    (int) textWidth + selectedMargin,
                    (int) textHeight + selectedMargin);
        }
        else {
            bounds.set(0, 0, 0, 0);
            paddedBounds.set(0, 0, 0, 0);
        }
        // Runs for empty lines too, so the frame collapses to a zero rectangle.
        frame.updatePaths(paddedBounds);
    }

    /**
     * effectType is stored even when the factory returns null, in which case the task clears the
     * current effect; the factory runs outside the lock and only the swap happens under it.
     */
    public final void setEffectType(String name) {
        effectType = name;
        TextEffect e = EffectFactory.create(name, this);
        Runnable r = new SetEffectTask(this, e);
        synchronized(this) {
            r.run();
        }
    }

    public final String getEffectType() {
        return effectType;
    }

    public final void setAlignment(Align align) {
        Runnable r = new AlignTextTask(this, align);
        synchronized(this) {
            r.run();
        }
    }

    public final void setStyle(TextStyle style) {
        if (style != null) {
            Runnable r = new SetStyleTask(this, style);
            synchronized(this) {
                r.run();
            }
        }
    }

    /**
     * Returns a new TextStyle built from the current one rather than the stored instance.
     */
    public final TextStyle getStyleCopy() {
        return new TextStyle(style);
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public final void render(Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            // With an effect of positive duration and a mode other than 0x1003, nothing is drawn
            // before start or at or after end. Example in the default mode with fadeInTime 500 and
            // animDuration 2500: frames at elapsed 0 to 499 draw nothing, 500 to 2499 draw, and
            // the first frame at 2500 or later restarts the effect and clears animStartTime so the
            // next frame begins a new cycle.
            if (getDuration() > 0 && animMode != 0x1003) {
                long now = System.currentTimeMillis();
                if (animStartTime == 0) {
                    animStartTime = now;
                }
                long start, end;
                long elapsed = now - animStartTime;
                if (animMode == 0x1002) {
                    start = animStart;
                    end = animEnd;
                }
                else {
                    start = fadeInTime;
                    end = animDuration;
                }
                if (elapsed < start) {
                    // Restarting on every hidden frame keeps the effect at its beginning until the
                    // window opens.
                    if (effect != null) {
                        effect.restart();
                    }
                    return;
                }
                else if (elapsed >= end) {
                    if (effect != null) {
                        effect.restart();
                    }
                    animStartTime = 0;
                    return;
                }
            }
            // Builds translate, then rotate about the box centre, then scale about the same
            // centre; canvas.setMatrix replaces the canvas transform instead of concatenating, and
            // save/restore puts the previous one back.
            synchronized(this) {
                canvas.save();
                matrix.reset();
                matrix.postTranslate(posX, posY);
                matrix.postRotate(rotation,
                        posX + bounds.centerX(),
                        posY + bounds.centerY());
                // Snapshot taken before scaling, so the frame receives the rotation-only transform
                // with the scale passed separately.
                lastMatrix.set(matrix);
                matrix.postScale(scale, scale,
                        posX + bounds.centerX(),
                        posY + bounds.centerY());
                canvas.setMatrix(matrix);
    
                // Alpha goes onto whichever paint will draw: the effect's paint if there is one,
                // otherwise this one. Selected text is drawn at 80% of the style alpha, e.g. 1.0
                // becomes 0.8, or 204 out of 255.
                float alpha = style.getAlph();
                TextPaint p = paint;
                if (effect != null) {
                    p = effect.getPaint();
                }
                if (selected) {
                    frame.setAlpha(0.8F);
                    frame.draw(canvas, paddedBounds, lastMatrix, scale);
                    alpha = style.getAlph() * 0.8F;
                }
                p.setAlpha((int) (alpha * 255));
                if (effect != null) {
                    effect.draw(canvas, text);
                }
                else {
                    draw(canvas, text);
                }
                canvas.restore();
            }
        }
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    /**
     * Draws from lines, not from the text argument, which is only checked for emptiness. The first
     * baseline sits at paddingTop + ascent and each further line lineSpacing lower; x is
     * paddingLeft for LEFT, half the box width for CENTER (the paint centres text on x), and the
     * width minus paddingRight otherwise.
     */
    @Override
    public final void draw(Canvas canvas, CharSequence text) {

        if (!TextUtils.isEmpty(text) && lines != null) {
            float y = paddingTop + ascent;
            for (int i = 0; i < lines.size(); ++i) {
                String s = lines.get(i);
                Align align = paint.getTextAlign();
                if (align == Align.LEFT)
                    canvas.drawText(s, paddingLeft, y, paint);
                else if (align == Align.CENTER) {
                    canvas.drawText(s, 0.5F * bounds.width(), y, paint);
                }
                else {
                    canvas.drawText(s, bounds.width() - paddingRight, y, paint);
                }
                y += lineSpacing;
            }
        }
    }

    /**
     * Zero when no effect is set, which turns off render's timing window.
     */
    @Override
    public final long getDuration() {
        synchronized(this) {
            return (effect != null) ? effect.getDuration() : 0L;
        }
    }

    @Override
    public final void restart() {
        synchronized(this) {
            if (effect != null) {
                effect.restart();
            }
        }
    }

    /**
     * Applies the style to this paint and re-measures; a null style changes nothing.
     */
    @Override
    public final void reset(TextStyle style) {
        if (style != null) {
            Align align = style.getAlignment();

            paint.setTextAlign(align);
            fontSize = style.getTextSize();
            paint.setTextSize(fontSize);
            paint.setTypeface(style.getTypeface());

            int color = style.getColor();
            paint.setColor(color);
    
            float alpha = style.getAlph();
            // Alpha is clamped to 0..255, e.g. 0.5 gives (int) 127.5 = 127. The shadow colour is
            // black at 128 times alpha, so 64 for 0.5, with radius 6 and offset 3,3.
            int alph = alpha < 0.0F ? 0 : (alpha > 1.0F ? 255 : (int) (255 * alpha));
            paint.setAlpha(alph);
            int shadow = Color.argb((int) (128 * alpha), 0, 0, 0);
            if (style.getUseShadow()) {
                paint.setShadowLayer(6.0F, 3.0F, 3.0F, shadow);
            }
            else {
                paint.clearShadowLayer();
            }
            // Font size and typeface change line widths and metrics, so the layout is rebuilt
            // last.
            measureLayout();
        }
    }

    /**
     * Text is set first so the lines exist before ApplyParagraphTask applies the paragraph's style
     * and re-measures them; empty content keeps the current text, and a null paragraph is ignored.
     */
    public final void setParagraph(Paragraph paragraph) {
        if (paragraph != null) {
            this.paragraph = paragraph;
            String text = this.paragraph.getContent();
            if (!TextUtils.isEmpty(text)) {
                updateText(text);
            }
            Runnable r = new ApplyParagraphTask(this);
            synchronized(this) {
                r.run();
            }
        }
    }

    /**
     * Clearing animStartTime makes the next render start a fresh timing cycle.
     */
    public final void setAnimMode(int mode) {
        animMode = mode;
        animStartTime = 0;
        if (effect != null) {
            effect.restart();
        }
    }

    /**
     * fadeInTime becomes duration modulo the effect's duration, e.g. 2500 with a 1000 ms effect
     * gives 2500 - 2*1000 = 500; with no effect (duration 0) it keeps its previous value. With
     * startOffset 300 this yields animStart 800 and animEnd 2800. The effect's duration is read
     * here, so set the effect first.
     */
    public final void setDuration(long duration) {
        animEnd = startOffset + duration;
        animDuration = duration;
        long defaultDuration = getDuration();
        if (defaultDuration > 0) {
            fadeInTime = duration - (duration / defaultDuration) * defaultDuration;
        }
        animStart = fadeInTime + startOffset;
    }

    /**
     * Shifts the 0x1002 window by the offset, e.g. offset 300 with animDuration 2500 and
     * fadeInTime 500 gives 800 to 2800.
     */
    public final void setStartOffset(long offset) {
        startOffset = offset;
        animEnd = animDuration + startOffset;
        animStart = fadeInTime + startOffset;
    }

    /**
     * Lines are joined with a newline after each one that lacks it; without lines the raw text is
     * used. Position and size are divided by the screen width on both axes.
     */
    public final WorkTextItem toWorkTextItem(boolean exportForAnim, float aspectRatio) {
        WorkTextItem textItem = new WorkTextItem();
        List<String> lines = getLines();
        if (lines != null && !lines.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String line : lines) {
                sb.append(line);
                if (!line.endsWith("\n")) {
                    sb.append('\n');
                }
            }
            textItem.mText = sb.toString();
        }
        else {
            textItem.mText = text;
        }
        // Prefers the stored typeface id, otherwise looks the font up by name, and leaves mFont
        // unset if both fail.
        if (style.getTypefaceId() != null) {
            textItem.mFont = style.getTypefaceId();
        }
        else {
            FontModel fontModel =
                    MaterialStore.Instance.findFontByName(style.getTypefaceName());
            if (fontModel != null) {
                textItem.mFont = fontModel.getFont_id();
            }
        }
        // Exported size is the scaled text size converted from px to dp.
        textItem.mFontSize =
                String.valueOf((float) DisplayUtil.pxToDp(context,
                        style.getTextSize() * scale));
        int w = ScreenMetrics.getScreenRect().width();
        RectF bb = new RectF();
        // The exported box includes translation and scale but not rotation, which goes out
        // separately as whole degrees, truncated.
        synchronized(this) {
            Matrix m = new Matrix();
            m.setTranslate(posX, posY);
            m.postScale(scale, scale,
                    posX + bounds.centerX(),
                    posY + bounds.centerY());
            m.mapRect(bb, bounds);
        }
        float offsetX = 0, offsetY = 0;
        // When the target aspect ratio (width/height) differs from the screen's by more than
        // 0.001, the box is shifted as if measured inside a centred band of that ratio. Example on
        // a 1080x1920 screen (0.5625): ratio 1.0 gives offsetY = -(1920 - 1080)/2 = -420, and
        // ratio 0.5 gives offsetX = -(1080 - 960)/2 = -60.
        if (exportForAnim && aspectRatio > 0) {
            float as =
                    ScreenMetrics.getScreenRect().width() * 1.0F / ScreenMetrics.getScreenRect()
                            .height();
            if (aspectRatio > (as - 0.001F) && aspectRatio < (as + 0.001F)) {
                offsetX = offsetY = 0;
            }
            else if (aspectRatio > (as + 0.001F)) {
                offsetY = -(ScreenMetrics.getScreenRect().height() - w / aspectRatio) * 0.5F;
            }
            else {
                offsetX = 0.5F * -(w - ScreenMetrics.getScreenRect().height() * aspectRatio);
                offsetY = 0;
            }
        }
        textItem.mPosition = new float[] {
                (offsetX + bb.left) / w, (offsetY + bb.top) / w
        };
        textItem.mSize = new float[] {
                bb.width() * 1.0f / w, bb.height() * 1.0f / w
        };
        textItem.mRotate = (int) rotation;
        textItem.mAnimation = EffectFactory.effectKey(effect);
        textItem.mColor = style.getColorString();
        // Opacity is a truncated percentage, e.g. alpha 0.755 gives 75.
        textItem.mOpacity = (int) (style.getAlph() * 100);
        Align align = style.getAlignment();
        textItem.mAlign = (align == Align.LEFT) ? "left" : ((align == Align.RIGHT) ? "right" : "center");
        textItem.mShadow = String.valueOf(style.getUseShadow());
        return textItem;
    }

    public final Align getAlignment() {
        return style.getAlignment();
    }

    public final float getRotation() {
        return rotation;
    }

    /**
     * An explicit position turns off auto-centring.
     */
    public final void setPosition(float x, float y) {
        posX = x;
        posY = y;
        autoCenter = false;
    }

    @Override
    public final void translate(float dx, float dy) {
        // Fractional parts are kept, so 10 + 0.7 gives 10.7.
        float x = posX + dx;
        float y = posY + dy;
        posX = x;
        posY = y;
        this.autoCenter = false;
    }

    /**
     * Multiplies the current scale. setRotation adds to the angle; setAbsoluteRotation sets it outright.
     */
    @Override
    public final void setScale(float s) {
        this.scale *= s;
    }

    public final void setAbsoluteRotation(float r) {
        this.rotation = r;
    }

    @Override
    public final void setRotation(float r) {
        rotation += r;
    }

    /**
     * Box in canvas coordinates with the position applied but without rotation or scale.
     */
    @Override
    public final RectF getBounds() {
        RectF rect = new RectF(bounds);
        rect.offset(posX, posY);
        return rect;
    }

    /**
     * Maps the touch point back through the inverse of the last rendered transform and tests it
     * against the local box, so rotation and scale count as of the last frame.
     */
    @Override
    public final boolean hitTest(float x, float y) {
        synchronized(this) {
            matrix.invert(inverseMatrix);
        }
        float[] dst = new float[2];
        float[] src = new float[] {
                x, y
        };
        inverseMatrix.mapPoints(dst, src);
        return bounds.contains(dst[0], dst[1]);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * onDraw clears the flag that markSelected sets; render draws the frame and dims the text only
     * while it is set.
     */
    @Override
    public final void markSelected() {
        selected = true;
    }

    @Override
    public final void onDraw() {
        selected = false;
    }
    
    /**
     * Lazily creates one 300 ms accelerating 0-to-1 animator and reuses it; a running one is ended
     * first so its final update lands before the new listener is attached. The listener moves the
     * box centre to (x, y) and shrinks the scale toward 0.2.
     */
    @Override
    public final void onDrag(float x, float y) {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0F, 1F);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300);
        }
        if (animator.isRunning()) {
            animator.end();
        }
        // Scale before shrinking, which onStart restores.
        baseScale = scale;
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new MoveListener(x, y));
        animator.start();
    }
    
    /**
     * Does nothing unless onDrag created the animator. Playing in reverse runs the fraction from 1
     * to 0, so ScaleOutListener grows the scale from 0 back to baseScale, and the position stays
     * where the drag left it.
     */
    @Override
    public final void onStart() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(new ScaleOutListener(baseScale));
            animator.reverse();
        }
    }
    
    /**
     * onStop records the position; release moves back there through setPosition, which also clears
     * autoCenter.
     */
    @Override
    public final void onStop() {
        savedX = posX;
        savedY = posY;
    }

    @Override
    public final void release() {
        setPosition(savedX, savedY);
    }
    
    /**
     * Returns true when the drawn text and the given rect were found not to overlap. At a rotation
     * that is an exact multiple of 360 it compares centre distances with half the summed sizes on
     * each axis, e.g. widths 100 and 100 with centres 50 and 200: 150 >= 100, so true. Otherwise
     * it returns false if either axis-aligned box contains the other, then checks each of the 4
     * rect edges against each of the 4 edges of the rotated text quad; any crossing gives false,
     * none gives true.
     */
    @Override
    public final boolean fitBounds(RectF bounds) {
        boolean offset = false;
        RectF temp = new RectF(this.bounds);
        matrix.mapRect(temp);
        if ((rotation % 360) == 0) {
            float tc = bounds.centerX();
            float rc = temp.centerX();
            float tr = bounds.centerY();
            float rr = temp.centerY();
            float db = 0.5F * (bounds.width() + temp.width());
            float dh = 0.5F * (bounds.height() + temp.height());
            if (Math.abs(tc - rc) < db && Math.abs(tr - rr) < dh) {
                offset = false;
            }
            else {
                offset = true;
            }
        }
        else {
            if (bounds.contains(temp) || temp.contains(bounds)) {
                return false;
            }
            float[] t1 = new float[2];
            float[] t2 = new float[2];
            float[] t3 = new float[2];
            float[] t4 = new float[2];
            float[] t5 = new float[2];
            float[] t6 = new float[2];
            float[] t7 = new float[2];
            float[] t8 = new float[2];
            // Local corners (0,0), (w,0), (0,h) and (w,h) are mapped through the last render
            // matrix, with t2 left at (0,0). The quad is listed in order around its edge, with the
            // first point repeated to close it.
            t5[0] = this.bounds.width();
            t6[1] = this.bounds.height();
            t7[0] = this.bounds.width();
            t7[1] = this.bounds.height();
            matrix.mapPoints(t1, t2);
            matrix.mapPoints(t3, t5);
            matrix.mapPoints(t4, t6);
            matrix.mapPoints(t8, t7);
            List<PointF> textCorners = new ArrayList<PointF>();
            textCorners.add(new PointF(t1[0], t1[1]));
            textCorners.add(new PointF(t3[0], t3[1]));
            textCorners.add(new PointF(t8[0], t8[1]));
            textCorners.add(new PointF(t4[0], t4[1]));
            textCorners.add(new PointF(t1[0], t1[1]));
            List<PointF> boundsCorners = new ArrayList<PointF>();
            boundsCorners.add(new PointF(bounds.left, bounds.top));
            boundsCorners.add(new PointF(bounds.right, bounds.top));
            boundsCorners.add(new PointF(bounds.right, bounds.bottom));
            boundsCorners.add(new PointF(bounds.left, bounds.bottom));
            boundsCorners.add(new PointF(bounds.left, bounds.top));
            for (int i = 0; i + 1 < boundsCorners.size(); ++i) {
                for (int j = 0; j + 1 < textCorners.size(); ++j) {
                    if (LineUtil.segmentsIntersect(boundsCorners.get(i),
                            boundsCorners.get(i + 1),
                            textCorners.get(j),
                            textCorners.get(j + 1))) {
                        return offset;
                    }
                }
            }
            offset = true;
        }
        return offset;
    }
    
    /**
     * Field initialisers capture the start position when the listener is built. The target is the
     * position that puts the box centre on (x, y), e.g. x = 500 with a 200-wide box gives targetX
     * = 400, and each update interpolates position and scale linearly by the animated fraction.
     */
    final class MoveListener implements ValueAnimator.AnimatorUpdateListener {
        float startX = posX;
        float startY = posY;
        float targetX, targetY;
        float startScale, endScale;
        
        public MoveListener(float x, float y) {
            targetX = x - bounds.centerX();
            targetY = y - bounds.centerY();
            startScale = scale;
            endScale = 0.2F;
        }
        
        @Override
        public final void onAnimationUpdate(ValueAnimator animator) {
            float f = (Float) (animator.getAnimatedValue());
            posX = startX + (targetX - startX) * f;
            posY = startY + (targetY - startY) * f;
            scale = startScale + f * (endScale - startScale);
        }
    }

    /**
     * scale = startScale * (1 - f), so fraction 1 gives 0 and fraction 0 gives startScale.
     */
    final class ScaleOutListener implements ValueAnimator.AnimatorUpdateListener {
        float startScale, endScale;

        public ScaleOutListener(float startScale) {
            this.startScale = startScale;
            this.endScale = 0F;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animator) {
            float f = (Float) (animator.getAnimatedValue());
            scale = startScale + f * (endScale - startScale);
        }

    }
}

/*
 * Shared base for text animation effects that draw text taken from either a YinYangEditText or an
 * EffectText host. The constructor copies that source's paint, text, padding and bounds. reset
 * reloads the text as lines, applies a TextStyle to the copied paint and then calls the
 * onStyleChanged hook, where subclasses rebuild their layout data. draw handles only the shared
 * timing: it stops when finished, performs a first reset once text exists but no lines are loaded,
 * and calls restart when the elapsed time passes a positive getDuration.
 */
package com.leo.post.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.leo.post.composite.YinYangEditText;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.studio.EffectText;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效基类
 */
public abstract class BaseTextEffect implements TextEffect {
    protected Context context;
    /**
     * Each constructor sets exactly one of editText and host, and every branch below tests
     * editText for null to decide which source to read.
     */
    protected YinYangEditText editText = null;
    protected EffectText host = null;
    //预览文字内容
    protected CharSequence text;
    //对齐方式 默认居中
    protected Paint.Align align = Paint.Align.CENTER;
    //预览文字内容的文本行数据
    protected List<String> lines;
    //画笔
    protected TextPaint paint;
    //计算动画范围
    protected Rect bound;
    //padding数据
    protected int paddingLeft;

    protected int paddingTop;

    protected int paddingRight;

    protected boolean finished = false;

    /**
     * Millis of the last restart. It stays 0 until restart runs, so the first draw sees a huge
     * elapsed time and restarts at once when the duration is positive.
     */
    protected long startTime = 0;
    public BaseTextEffect(YinYangEditText editText) {
        this.editText = editText;
        this.context = editText.getContext();
        initState();
    }

    public BaseTextEffect(EffectText host) {
        this.host = host;
        this.context = host.getContext();
        initState();
    }

    public void restart() {
        startTime = System.currentTimeMillis();
    }

    private void initState() {
        if (null != editText) {
            // The paint is a copy, so the style changes that effects make do not touch the
            // source's own paint.
            paint = new TextPaint(editText.getPaint());
            lines = new ArrayList<>();
            text = editText.getText();
            paddingLeft = editText.getPaddingLeft();
            paddingTop = editText.getPaddingTop();
            paddingRight = editText.getPaddingRight();
            bound = editText.getOrginBound();
        } else {
            paint = new TextPaint(host.getPaint());
            lines = new ArrayList<>();
            text = host.getText();
            paddingLeft = host.getPaddingLeft();
            paddingTop = host.getPaddingTop();
            paddingRight = host.getPaddingRight();
            RectF bounds = host.getBounds();
            // Float bounds are truncated to an integer Rect, so a right edge of 120.7 becomes 120.
            bound = new Rect((int) bounds.left, (int) bounds.top, (int) bounds
                    .right, (int) bounds.bottom);
        }
    }

    protected final void loadLines() {
        if (null != editText) {
            text = editText.getText();
            lines.clear();
            if (!TextUtils.isEmpty(text)) {
                Layout layout = editText.getLayout();
                if (layout != null) {
                    int lineCount = layout.getLineCount();
                    CharSequence text_ = layout.getText();
                    int lineEnd;
                    for (int i = 0; i < lineCount; i++) {
                        lineEnd = layout.getLineEnd(i);
                        // Each line runs from the previous line's end to this line's end, so a
                        // hard break stays at the end of its line: "ab\ncd" gives "ab\n" and "cd".
                        // Empty segments are skipped.
                        String line = text_.subSequence(i > 0 ? layout.getLineEnd(i - 1) : 0, lineEnd).toString();
                        if (!TextUtils.isEmpty(line)) {
                            lines.add(line);
                        }
                    }
                }
            }
        } else {
            text = host.getText();
            if (!TextUtils.isEmpty(text)) {
                lines.clear();
                // Host lines are replaced only when the host text is non-empty; otherwise the
                // earlier lines are kept.
                lines.addAll(host.getLines());
            }
        }
    }

    /**
     * Empty hook, called at the end of every reset after the paint and bound have been updated.
     */
    protected void onStyleChanged() {

    }

    @Override
    public void reset(TextStyle textStyle) {
        finished = false;
        // Lines are reloaded even when textStyle is null, so reset(null) works as a plain refresh
        // of the lines and the hook.
        loadLines();
        if (null != textStyle) {
            align = textStyle.getAlignment();
            paint.setTextAlign(align);
            paint.setTextSize(textStyle.getTextSize());
            paint.setTypeface(textStyle.getTypeface());
            paint.setColor(textStyle.getColor());
            float alpha = textStyle.getAlph();
            // Clamps a 0..1 alpha to 0..255: 0.5 gives 127, 1.4 gives 255 and -0.2 gives 0.
            int alpha_ = (alpha < 0) ? 0 : ((alpha > 1) ? 255 : (int) (255 * alpha));
            paint.setAlpha(alpha_);
            // Shadow opacity follows the text alpha at half strength: an alpha of 0.5 gives a
            // shadow alpha of 64.
            int shadowAlpha = Color.argb((int) (128 * alpha), 0, 0, 0);
            if (textStyle.getUseShadow())
                paint.setShadowLayer(6, 3, 3, shadowAlpha);
            else paint.clearShadowLayer();
            if (null != editText) {
                bound = editText.getOrginBound();
            } else {
                RectF bounds = host.getBounds();
                bound = new Rect((int) bounds.left, (int) bounds.top, (int) bounds
                        .right, (int) bounds.bottom);
            }
        }
        onStyleChanged();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text) {
        if (finished) return;
        // Lazy first load: once text is present but no lines are loaded, a style-less reset fills
        // them.
        if (!TextUtils.isEmpty(text) && lines.isEmpty())
            reset(null);
        // Only a positive duration restarts the cycle here; a zero or negative duration never
        // auto-restarts from this method.
        if (System.currentTimeMillis() - startTime > getDuration() && getDuration() > 0)
            restart();
    }

    @Override
    public TextPaint getPaint() {
        return paint;
    }
}

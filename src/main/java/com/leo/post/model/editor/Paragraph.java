/*
 * A StickerLayout that carries text: its TextStyle, effect name, content and a size limit in
 * pixels. Appearance.create fills it through setTextEffectsType, apply, the string setSize,
 * setRotation and setTextStyle. When transform runs with a positive width and height limit, it
 * breaks the text into lines and lowers the font size until the wrapped height fits. It then hands
 * off to StickerLayout.
 */
package com.leo.post.model.editor;

import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.leo.post.studio.EffectText;
import com.leo.post.studio.StickerLayout;

import java.util.ArrayList;

public class Paragraph extends StickerLayout {

    private TextStyle mTextStyle;
    private String mTextEffectsType = "Normal";
    private String mContent;
    private int mLimitWidth = 0;
    private int mLimitHeight = 0;

    public Paragraph(int type) {
        super(type);
    }

    public void setTextStyle(TextStyle textStyle) {
        mTextStyle = textStyle;
    }

    /**
     * Creates an empty style on first read. transform checks the field directly, so a call to this
     * getter beforehand also avoids the exception there.
     */
    public TextStyle getTextStyle() {
        if (mTextStyle == null) {
            mTextStyle = new TextStyle();
        }
        return mTextStyle;
    }

    public void setTextEffectsType(String name) {
        mTextEffectsType = name;
    }

    public String getTextEffectsType() {
        return mTextEffectsType;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    private void setSize(int w, int h) {
        this.mLimitWidth = w;
        this.mLimitHeight = h;
    }

    /**
     * Each size is "auto" in any case or a fraction of the studio zone width. A width of "0.5" in
     * a 1080-wide zone gives 540 pixels. "auto" stores WRAP_CONTENT, which is negative and so
     * turns off line fitting in transform.
     */
    public void setSize(String width, String height) {
        int surfaceWidth = mStudioZone.width();

        int w = "auto".equalsIgnoreCase(width) ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (Float.valueOf(width) * surfaceWidth);
        int h = "auto".equalsIgnoreCase(height) ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (Float.valueOf(height) * surfaceWidth);

        setSize(w, h);
    }

    public void setRotation(float rotation) {
        // Kept in degrees (transform hands it to EffectText.setAbsoluteRotation), with the sign flipped:
        // 90 becomes -90.
        mRotation = -rotation;
    }

    @Override
    public void transform(EffectText effectText) {
        if (mTextStyle == null) {
            throw new IllegalStateException("text style must not be null.");
        }

        String text = effectText.getText();
        // With empty text or a non-positive limit, no lines are set here.
        if (!TextUtils.isEmpty(text) && mLimitWidth > 0 && mLimitHeight > 0) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(mTextStyle.getTypeface());
            textPaint.setTextSize(mTextStyle.getTextSize());
            textPaint.setTextAlign(mTextStyle.getAlignment());

            StaticLayout layout = new StaticLayout(text, textPaint, mLimitWidth, android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0f, false);
            int totalTextHeight = layout.getHeight();
            float textSize = mTextStyle.getTextSize();

            // Shrink the text until it fits the height limit
            while (totalTextHeight > mLimitHeight) {
                // Steps down one unit at a time and rewraps each time: text at 48 is retried at
                // 47, 46 and so on until the wrapped height is within the limit.
                textPaint.setTextSize(--textSize);
                layout = new StaticLayout(text, textPaint, mLimitWidth, android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0f, false);
                totalTextHeight = layout.getHeight();
            }

            int lines = layout.getLineCount();

            CharSequence lineSequence = layout.getText();

            ArrayList<String> textLines = new ArrayList<>();
            for (int i = 0; i < lines; i++) {
                // Each line runs from the previous line's end to its own, so the lines join back
                // into the full text, including trailing spaces and newlines.
                String line = lineSequence.subSequence(i > 0 ? layout.getLineEnd(i - 1) : 0, layout.getLineEnd(i)).toString();
                textLines.add(line);
            }

            effectText.setLines(textLines);
        }

        super.transform(effectText);
    }

    public void setLayoutParamsFromRemix(int deltaX, int deltaY) {
    }

    public void setSizeFromRemix(int deltaX, int deltaY) {
    }

    public int getWidth() {
        return mLimitWidth;
    }

    public int getHeight() {
        return mLimitHeight;
    }

    /**
     * Always true. getLayoutParams returns null and getGravity returns 0, so a Paragraph supplies
     * no view placement.
     */
    public boolean isAutoTextSize() {
        return true;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return null;
    }

    public int getGravity() {
        return 0;
    }
}

package com.leo.post.model.editor;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.leo.post.composite.YinYangEditText;

/**
 * Saves one edit text's layout params, gravity and translation, and puts them back on restore.
 */
public class ParagraphRecord {

    private YinYangEditText mYinYangEditText = null;
    private FrameLayout.LayoutParams mLastLayoutParams = null;
    private int mLastGravity = Gravity.CENTER;
    private float mLastTransitionX = 0f;
    private float mLastTransitionY = 0f;

    public ParagraphRecord(YinYangEditText yinYangEditText) {
        this.save(yinYangEditText);
    }

    public void save(YinYangEditText yinYangEditText) {
        this.mYinYangEditText = yinYangEditText;
        // The cast requires FrameLayout params, otherwise ClassCastException. The view's own
        // params are copied, so later in-place edits to the view's object do not change what restore applies.
        mLastLayoutParams = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) mYinYangEditText.getLayoutParams());
        mLastGravity = mYinYangEditText.getGravity();
        mLastTransitionX = mYinYangEditText.getTranslationX();
        mLastTransitionY = mYinYangEditText.getTranslationY();
    }

    public void restore() {
        // Writes back to the view given to the most recent save.
        mYinYangEditText.setLayoutParams(mLastLayoutParams);
        mYinYangEditText.setGravity(mLastGravity);
        mYinYangEditText.setTranslationX(mLastTransitionX);
        mYinYangEditText.setTranslationY(mLastTransitionY);
    }
}

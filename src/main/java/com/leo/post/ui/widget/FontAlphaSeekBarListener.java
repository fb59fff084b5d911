package com.leo.post.ui.widget;

import android.widget.SeekBar;

/**
 * Written for this project (the class was missing): the text opacity bar of EditTextLayout.
 * Progress 0..100 becomes mAlpha 0..1, the label shows it as a percentage, and the text is
 * redrawn in its colour at that opacity, as ColorItemClickListener does for a new colour.
 */
final class FontAlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final EditTextLayout layout;

    FontAlphaSeekBarListener(EditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        layout.mAlpha = progress / 100.0f;
        layout.mFontAlphaTv.setText(progress + "%");
        layout.mStyle.setAlph(progress);
        layout.mEditTv.setTextColor(((int) (layout.mAlpha * 255F) << 24) | (layout.mTextColor & 0x00FFFFFF));
        layout.mEditTv.reset(layout.mStyle);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

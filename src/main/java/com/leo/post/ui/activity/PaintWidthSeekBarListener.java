/*
 * Seek bar listener for the cut screen's brush size: it only logs while the thumb moves and sets
 * the paint width once the user lets go.
 */
package com.leo.post.ui.activity;

import android.widget.SeekBar;

import com.leo.post.util.AppLogger;

final class PaintWidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final CutPhotoActivity activity;

    PaintWidthSeekBarListener(CutPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppLogger.debug(CutPhotoActivity.TAG, "onProgressChanged");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        AppLogger.debug(CutPhotoActivity.TAG, "onStartTrackingTouch");
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Treats progress as a percentage of paintSizeDelta above smallPaintSize; e.g. size 10,
        // delta 20 and progress 50 give 10 + 20 × 0.5 = 20.
        float value = activity.smallPaintSize + activity.paintSizeDelta * (seekBar.getProgress() / 100f);
        activity.paintView.setPaintWidth(value);
    }
}

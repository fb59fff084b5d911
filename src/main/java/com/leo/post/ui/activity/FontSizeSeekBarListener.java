/*
 * Tracks the edit screen's filter strength seek bar: the raw progress is shown as text and, when a
 * filter record exists, passed on as a fraction, so 75 becomes 0.75f.
 */
package com.leo.post.ui.activity;

import android.widget.SeekBar;

final class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final EditActivity activity;

    FontSizeSeekBarListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.filterProgressTv.setText(String.valueOf(progress));
        float precent = progress / 100F;
        // Without a filter record, only the label changes.
        if (activity.filterRecord != null) {
            activity.filterRecord.setPrecent(precent);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}

/*
 * Mirrors the strength seek bar in the region editor. Each progress change is logged and written
 * as a number into the strength label, touch start only logs, and touch stop does nothing.
 */
package com.leo.post.ui.activity;

import android.widget.SeekBar;

import com.leo.post.util.AppLogger;

final class EffectRegionSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EffectRegionActivity activity;

    EffectRegionSeekListener(EffectRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppLogger.debug(EffectRegionActivity.TAG, "onProgressChanged");
        // Updates for user and programmatic changes alike, since fromUser is not checked.
        this.activity.strengthText.setText(String.valueOf(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        AppLogger.debug(EffectRegionActivity.TAG, "onStartTrackingTouch");
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

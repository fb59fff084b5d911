/*
 * Mirrors the effect screen's strength seek bar: each progress change shows the raw number and
 * passes it to the effect layout as a fraction, so 40 becomes 0.4f.
 */
package com.leo.post.ui.activity;

import android.widget.SeekBar;

final class EffectSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final EditEffectActivity activity;

    EffectSeekBarListener(EditEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.strengthTv.setText(String.valueOf(progress));
        activity.effectLayout.setDynamicPrecent(progress / 100F);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}

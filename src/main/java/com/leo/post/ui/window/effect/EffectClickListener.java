/*
 * Handles a press on one cell of the effect grid. Presses that ClickGuard.isFastClick(1000) flags
 * are dropped. Row 0 applies its model's id to the activity's layout only when the window has a
 * highlighted row. Any other row first records its id as the last clicked effect. It then either
 * starts downloading a mask effect whose files are missing, passing the window as the download
 * listener, or applies the effect at once.
 */
package com.leo.post.ui.window.effect;

import com.leo.post.model.MotionEffectModel;
import com.leo.post.studio.EffectFactory;
import com.leo.post.ui.widget.SelectView;
import com.leo.post.ui.window.ClickGuard;

final class EffectClickListener implements SelectView.SelectListener {
     final int position;
     final EffectWindow.EffectAdapter adapter;
     final MotionEffectModel model;

    EffectClickListener(EffectWindow.EffectAdapter adapter, int position, MotionEffectModel model) {
        this.adapter = adapter;
        this.position = position;
        this.model = model;
    }

    @Override
    public final void onPress() {
        if (ClickGuard.isFastClick(1000)) return;
        if (position == 0) {
            if (adapter.effectWindow.mPosition >= 0) {
                adapter.effectWindow.mActivity.onLayoutChanged(model.getId());
            }
        } else {
            adapter.effectWindow.mLastClickEffectId = model.getId();
            if (EffectFactory.isMaskEffect(model.getId()) && !model.isFileExists()) {
                model.startDown(adapter.effectWindow);
            } else {
                adapter.effectWindow.mActivity.onLayoutChanged(model.getId());
            }
        }
    }

    @Override
    public final void onRelease() {

    }
}

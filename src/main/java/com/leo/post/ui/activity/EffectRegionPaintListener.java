/*
 * Draw callback for the region paint view; onDrawing is empty, so painting triggers no activity
 * update.
 */
package com.leo.post.ui.activity;

import com.leo.post.ui.widget.RegionPaintView;

final class EffectRegionPaintListener implements RegionPaintView.DrawListener {
    final EffectRegionActivity activity;

    EffectRegionPaintListener(EffectRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawing() {
    }
}

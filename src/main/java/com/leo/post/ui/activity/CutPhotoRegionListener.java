/*
 * Draw listener for the region paint view: as soon as the user starts drawing, it hides the cut
 * toast and stores show_cut_toast as false in preferences.
 */
package com.leo.post.ui.activity;

import com.leo.post.ui.widget.RegionPaintView;
import com.leo.post.util.PrefsUtils;

final class CutPhotoRegionListener implements RegionPaintView.DrawListener {
    private final CutPhotoActivity activity;

    CutPhotoRegionListener(CutPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawing() {
        activity.cutToast.dismiss();
        PrefsUtils.putBoolean("show_cut_toast", false);
    }
}

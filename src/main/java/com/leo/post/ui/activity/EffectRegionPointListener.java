/*
 * Point paint view draw listener bound to the region editor, adding no behaviour of its own.
 */
package com.leo.post.ui.activity;

import com.leo.post.ui.widget.PointPaintView;

final class EffectRegionPointListener implements PointPaintView.DrawListener {
    final EffectRegionActivity activity;

    EffectRegionPointListener(EffectRegionActivity activity) {
        this.activity = activity;
    }
}

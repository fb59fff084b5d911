/*
 * Click handler for a whole material row. It reads the holder's fields when the click happens, so
 * it sees the last bind and download rather than the state at construction.
 */
package com.leo.post.ui.banner;

import android.text.TextUtils;
import android.view.View;

import com.leo.post.util.AnalyticsUtils;

final class MaterialClickListener implements View.OnClickListener {
    final MaterialItemHolder host;

    MaterialClickListener(final MaterialItemHolder host) {
        super();
        this.host = host;
    }

    @Override public final void onClick(final View view) {
        // A row whose video has not finished downloading has no path yet, so the click is only
        // recorded as unfinished.
        if (host.useListener != null && !TextUtils.isEmpty(host.videoPath)) {
            host.selectView.setVisibility(View.VISIBLE);
            host.selectIcon.setVisibility(View.VISIBLE);
            host.useListener.onUseClick(view,
                            host.position,
                            host.itemId,
                            host.videoPath,
                            host.aspectRatio);
            AnalyticsUtils.trackStudio("studio_item_click");
        } else {
            AnalyticsUtils.trackStudio("studio_item_unfinished_click");
        }
    }
}

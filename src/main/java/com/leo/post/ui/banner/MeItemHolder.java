/*
 * Work-item holder that keeps WorkItemHolder's video handling unchanged and afterwards records a
 * me analytics event once each video is ready to play or fails to load.
 */
package com.leo.post.ui.banner;

import android.support.v4.app.Fragment;
import android.view.View;

import com.leo.post.util.AnalyticsUtils;

public final class MeItemHolder extends WorkItemHolder {
    public MeItemHolder(final Fragment fragment, final View itemView) {
        super(fragment, itemView);
    }

    @Override public final void videoResourceReady(final String path) {
        super.videoResourceReady(path);
        AnalyticsUtils.trackMe("me_item_show");
    }

    @Override public final void videoLoadingFailed() {
        super.videoLoadingFailed();
        AnalyticsUtils.trackMe("me_item_show_fail");
    }
}

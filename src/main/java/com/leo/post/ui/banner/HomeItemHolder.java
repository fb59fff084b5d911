/*
 * Work-item holder for the home list that keeps WorkItemHolder's video handling and records a home
 * analytics event once a video is ready to play or fails to load.
 */
package com.leo.post.ui.banner;

import android.support.v4.app.Fragment;
import android.view.View;

import com.leo.post.util.AnalyticsUtils;

public final class HomeItemHolder extends WorkItemHolder {
    public HomeItemHolder(final Fragment fragment, final View itemView) {
        super(fragment, itemView);
    }

    @Override public final void videoResourceReady(final String path) {
        super.videoResourceReady(path);
        AnalyticsUtils.trackHome("home_item_show");
    }

    @Override public final void videoLoadingFailed() {
        super.videoLoadingFailed();
        AnalyticsUtils.trackHome("home_item_show_fail");
    }
}

/*
 * Forwards the pull-to-refresh gesture from TwinklingRefreshLayout to StudioFragment.onRefresh.
 * The other RefreshListenerAdapter callbacks keep their default behavior.
 */
package com.leo.post.ui.fragment;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

final class StudioRefreshListener extends RefreshListenerAdapter {
    final StudioFragment fragment;

    StudioRefreshListener(StudioFragment studioFragment) {
        this.fragment = studioFragment;
    }

    @Override
    public final void onRefresh(TwinklingRefreshLayout twinklingRefreshLayout) {
        this.fragment.onRefresh();
    }
}

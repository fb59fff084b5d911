package com.leo.post.ui.fragment;

import android.text.TextUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.leo.network.RequestClient;
import com.leo.post.model.HeaderFactory;

/**
 * Written for this project (the class was missing): pull gestures of the works feed. A pull down
 * reloads the first page; a pull up loads the page at cachedUrl, or ends at once on the last page.
 * Both replies go to HomeWorksSubscriber.
 */
final class HomeRefreshListener extends RefreshListenerAdapter {
    final HomeFragment fragment;

    HomeRefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(TwinklingRefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        fragment.needRefresh = true;
        // A request still running is dropped, so a late page cannot land on the reloaded list.
        if (fragment.worksSubscription != null && !fragment.worksSubscription.isUnsubscribed()) {
            fragment.worksSubscription.unsubscribe();
        }
        fragment.loadWorks();
    }

    @Override
    public final void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        if (TextUtils.isEmpty(fragment.cachedUrl) || fragment.needRefresh) {
            fragment.refreshLayout.finishLoadmore();
            return;
        }
        fragment.worksSubscription = RequestClient.Instance.getPosttoServiceApi()
                .getNextWorks(HeaderFactory.create(), fragment.cachedUrl)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HomeWorksSubscriber(fragment));
    }
}

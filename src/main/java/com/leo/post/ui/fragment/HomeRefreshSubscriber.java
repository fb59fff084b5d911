package com.leo.post.ui.fragment;

/**
 * Written for this project (the class was missing): a RefreshHomeListEvent on the bus reloads the
 * first page of the works feed. A request still running is dropped first, so its late result
 * cannot land on the reloaded list.
 */
final class HomeRefreshSubscriber implements rx.functions.Action1 {
    final HomeFragment fragment;

    HomeRefreshSubscriber(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object event) {
        if (fragment.worksSubscription != null && !fragment.worksSubscription.isUnsubscribed()) {
            fragment.worksSubscription.unsubscribe();
        }
        fragment.needRefresh = true;
        fragment.loadWorks();
    }
}

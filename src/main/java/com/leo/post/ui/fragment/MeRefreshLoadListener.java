/*
 * Drives the pull gestures of the fragment's TwinklingRefreshLayout. A refresh cancels any running
 * works request and fetches the first page of the user's works, while a load-more fetches the URL
 * held in placeholder. Each request runs on the io scheduler, delivers on the main thread and is
 * kept in worksSubscription, with needsReload set to true until its subscriber finishes.
 */
package com.leo.post.ui.fragment;

import android.text.TextUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.leo.network.RequestClient;
import com.leo.post.model.HeaderFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class MeRefreshLoadListener extends RefreshListenerAdapter {

  final MeFragment fragment;

  MeRefreshLoadListener(MeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    super.onLoadMore(refreshLayout);

    // A null or empty placeholder means there is no further page, so the else branch only ends the
    // load-more animation.
    if (!TextUtils.isEmpty(fragment.placeholder)) {
      fragment.needsReload = true;
      fragment.adapter.showFooter();
      fragment.worksSubscription = RequestClient.Instance.getPosttoServiceApi()
          .getNextWorks(HeaderFactory.create(), fragment.placeholder)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new MeLoadMoreSubscriber(this));
    } else {
      fragment.refreshLayout.finishLoadmore();
    }
  }

  @Override public final void onRefresh(TwinklingRefreshLayout refreshLayout) {
    super.onRefresh(refreshLayout);
    fragment.needsReload = true;
    // Unsubscribing the previous request keeps its late result from reaching the fragment after
    // the fresh first page arrives.
    if (fragment.worksSubscription != null && !fragment.worksSubscription.isUnsubscribed()) {
      fragment.worksSubscription.unsubscribe();
    }
    fragment.worksSubscription = RequestClient.Instance.getPosttoServiceApi()
        .getWorks(HeaderFactory.create(), 10, 1, fragment.userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new MeRefreshDataSubscriber(this));
  }
}

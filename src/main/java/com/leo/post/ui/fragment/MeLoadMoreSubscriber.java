/*
 * Receives the page requested by MeRefreshLoadListener.onLoadMore, appends its works to the
 * adapter and moves placeholder on to the following page's URL. Both terminal callbacks end the
 * load-more animation and clear needsReload.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.OkJson;
import com.leo.network.response.WorksResponse;
import com.leo.post.R;
import com.leo.post.util.AppLogger;
import com.leo.post.util.ToastUtils;

import rx.Subscriber;

final class MeLoadMoreSubscriber extends Subscriber {

  final MeRefreshLoadListener parent;

  MeLoadMoreSubscriber(MeRefreshLoadListener parent) {
    this.parent = parent;
  }

  @Override public final void onCompleted() {
    parent.fragment.refreshLayout.finishLoadmore();
    parent.fragment.needsReload = false;
  }

  @Override public final void onError(Throwable e) {
    parent.fragment.refreshLayout.finishLoadmore();
    AppLogger.error(parent.fragment.TAG, "load more exception:" + e);
    // Clearing placeholder on error stops further load-more requests until a load or refresh
    // stores a new URL.
    parent.fragment.placeholder = null;
    parent.fragment.needsReload = false;
    ToastUtils.showToast(parent.fragment.getActivity(), R.string.network_error);
  }

  @Override public final void onNext(Object obj) {
    OkJson<WorksResponse> result = (OkJson<WorksResponse>) obj;
    if (result.ok) {
      parent.fragment.adapter.append(result.data.works);
      if (result.data.next != null) {
        parent.fragment.placeholder = result.data.next.url;
      } else {
        parent.fragment.placeholder = null;
      }
    } else {
      // Unlike onError, a non-ok reply keeps the old placeholder, so the same page can be
      // requested again.
      AppLogger.error(parent.fragment.TAG, "load fail reason:" + result.reason);
      ToastUtils.showToast(parent.fragment.getActivity(), R.string.network_error);
    }
  }
}

/*
 * Applies the result of a pull-to-refresh started by MeRefreshLoadListener.onRefresh. A good reply
 * replaces the list with the first page and resets paging, while any failure keeps the current
 * items and shows the empty-data tip only when the adapter holds nothing. Both terminal callbacks
 * end the refresh animation and clear needsReload.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.model.OkJson;
import com.leo.network.response.WorksResponse;
import com.leo.post.R;
import com.leo.post.util.AppLogger;
import com.leo.post.util.ToastUtils;

import rx.Subscriber;

final class MeRefreshDataSubscriber extends Subscriber {

  final MeRefreshLoadListener parent;

  MeRefreshDataSubscriber(MeRefreshLoadListener parent) {
    this.parent = parent;
  }

  @Override public final void onCompleted() {
    parent.fragment.refreshLayout.finishRefreshing();
    parent.fragment.needsReload = false;
  }

  @Override public final void onError(Throwable e) {
    parent.fragment.refreshLayout.finishRefreshing();
    AppLogger.error(parent.fragment.TAG, "refresh exception:" + e);
    parent.fragment.needsReload = false;
    ToastUtils.showToast(parent.fragment.getActivity(), R.string.network_error);
    // With items already on screen a failed refresh only shows a toast, so the old content stays
    // visible; with zero items the empty layout explains the blank list.
    if (parent.fragment.adapter.getItemCount() <= 0) {
      parent.fragment.emptyLayout.setVisibility(View.VISIBLE);
      parent.fragment.emptyLayout.setTip(R.string.empty_data_tip);
    }
  }

  @Override public final void onNext(Object obj) {
    OkJson<WorksResponse> result = (OkJson<WorksResponse>) obj;
    if (result.ok) {
      // As on the first load, the presenter is reset and loaded set again, so MePreDrawListener
      // schedules a new layout pass for the refreshed rows.
      parent.fragment.listPresenter.reset();
      parent.fragment.adapter.replaceItems(result.data.works);
      parent.fragment.loaded = true;
      if (result.data.next != null) {
        parent.fragment.placeholder = result.data.next.url;
      } else {
        parent.fragment.placeholder = null;
      }
      if (result.data.works.isEmpty()) {
        parent.fragment.emptyLayout.setVisibility(View.VISIBLE);
        parent.fragment.emptyLayout.setTip(R.string.no_post);
      } else {
        parent.fragment.emptyLayout.setVisibility(View.GONE);
      }
    } else {
      ToastUtils.showToast(parent.fragment.getActivity(), R.string.network_error);
      AppLogger.error(parent.fragment.TAG, "refresh fail reason:" + result.reason);
      if (parent.fragment.adapter.getItemCount() <= 0) {
        parent.fragment.emptyLayout.setVisibility(View.VISIBLE);
        parent.fragment.emptyLayout.setTip(R.string.empty_data_tip);
      }
    }
  }
}

/*
 * Handles the result of the fragment's first works load. A good reply resets the list presenter,
 * replaces the adapter items, stores the next-page URL in placeholder and toggles the empty view,
 * while a bad reply or error shows a network toast and the empty-data tip. Both terminal callbacks
 * clear needsReload, hide the loading header, stop its animation and re-enable pull-to-refresh.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.model.OkJson;
import com.leo.network.response.WorksResponse;
import com.leo.post.R;
import com.leo.post.util.AppLogger;
import com.leo.post.util.ToastUtils;

import rx.Subscriber;

final class MeLoadDataSubscriber extends Subscriber {

  final MeFragment fragment;

  MeLoadDataSubscriber(MeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onCompleted() {
    // Pull-to-refresh is re-enabled only here and in onError, so it stays locked until the stream
    // ends.
    fragment.needsReload = false;
    fragment.loadingHead.setVisibility(View.GONE);
    fragment.loadingAnim.stop();
    fragment.refreshLayout.setEnableRefresh(true);
  }

  @Override public final void onError(Throwable e) {
    AppLogger.error(fragment.TAG, "load data exception:" + e);
    fragment.needsReload = false;
    ToastUtils.showToast(fragment.getActivity(), R.string.network_error);
    fragment.emptyLayout.setVisibility(View.VISIBLE);
    fragment.emptyLayout.setTip(R.string.empty_data_tip);
    fragment.loadingHead.setVisibility(View.GONE);
    fragment.loadingAnim.stop();
    fragment.refreshLayout.setEnableRefresh(true);
  }

  @Override public final void onNext(Object obj) {
    // Unchecked cast: an emitted value of any other type throws ClassCastException here.
    OkJson<WorksResponse> result = (OkJson<WorksResponse>) obj;
    if (result.ok) {
      fragment.listPresenter.reset();
      fragment.adapter.replaceItems(result.data.works);
      // Setting loaded lets MePreDrawListener schedule a layout pass once the new rows are drawn.
      fragment.loaded = true;
      // A null next leaves placeholder null, which makes onLoadMore end at once without sending a
      // request.
      if (result.data.next != null) {
        fragment.placeholder = result.data.next.url;
      } else {
        fragment.placeholder = null;
      }
      if (result.data.works.isEmpty()) {
        fragment.emptyLayout.setVisibility(View.VISIBLE);
        fragment.emptyLayout.setTip(R.string.no_post);
      } else {
        fragment.emptyLayout.setVisibility(View.GONE);
      }
    } else {
      ToastUtils.showToast(fragment.getActivity(), R.string.network_error);
      fragment.emptyLayout.setVisibility(View.VISIBLE);
      fragment.emptyLayout.setTip(R.string.empty_data_tip);
    }
  }
}

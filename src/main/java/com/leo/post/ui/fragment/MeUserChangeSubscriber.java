/*
 * Reloads the list after a user change: a good reply replaces the adapter items and updates
 * placeholder for paging, and any failure logs and shows a network toast. Unlike the other works
 * subscribers it does not reset the list presenter, set loaded or change the empty layout.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.OkJson;
import com.leo.network.response.WorksResponse;
import com.leo.post.R;
import com.leo.post.util.AppLogger;
import com.leo.post.util.ToastUtils;

import rx.Subscriber;

final class MeUserChangeSubscriber extends Subscriber {

  final MeFragment fragment;

  MeUserChangeSubscriber(MeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onCompleted() {
    fragment.needsReload = false;
  }

  @Override public final void onError(Throwable e) {
    fragment.needsReload = false;
    AppLogger.error(fragment.TAG, "user change load data exception:" + e);
    ToastUtils.showToast(fragment.getActivity(), R.string.network_error);
  }

  @Override public final void onNext(Object obj) {
    OkJson<WorksResponse> result = (OkJson<WorksResponse>) obj;
    if (result.ok) {
      fragment.adapter.replaceItems(result.data.works);
      if (result.data.next != null) {
        fragment.placeholder = result.data.next.url;
      } else {
        fragment.placeholder = null;
      }
    } else {
      // On a non-ok reply the old items and placeholder are kept.
      AppLogger.error(fragment.TAG, "user change load data fail reason:" + result.reason);
      ToastUtils.showToast(fragment.getActivity(), R.string.network_error);
    }
  }
}

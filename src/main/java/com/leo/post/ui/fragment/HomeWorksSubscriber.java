package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.model.OkJson;
import com.leo.network.response.WorksResponse;
import com.leo.post.R;
import com.leo.post.util.AppLogger;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.ToastUtils;

/**
 * Written for this project (the class was missing): applies a page of the works feed. A refresh
 * (needRefresh set) replaces the list and marks it refreshed, so LayoutPreDrawListener starts the
 * videos once the rows are laid out; a later page is appended. The next page's url is kept in
 * cachedUrl (null on the last page). Completion and error close both pull gestures.
 */
final class HomeWorksSubscriber extends BaseSubscriber {
    final HomeFragment fragment;

    HomeWorksSubscriber(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object obj) {
        OkJson<WorksResponse> result = (OkJson<WorksResponse>) obj;
        super.onNext(result);
        if (result.ok && result.data != null && result.data.works != null) {
            if (fragment.needRefresh) {
                // The rows shown so far are forgotten by the video presenter before they change.
                fragment.videoManager.reset();
                fragment.adapter.replaceItems(result.data.works);
                fragment.refreshed = true;
            } else {
                fragment.adapter.appendItems(result.data.works);
            }
            fragment.cachedUrl = result.data.next != null ? result.data.next.url : null;
            if (fragment.adapter.getItems().isEmpty()) {
                fragment.emptyLayout.setVisibility(View.VISIBLE);
                fragment.emptyTip.setText(R.string.no_post);
            } else {
                fragment.emptyLayout.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.showToast(fragment.getActivity(), R.string.network_error);
            showEmptyTip();
        }
    }

    @Override
    public final void onCompleted() {
        fragment.needRefresh = false;
        fragment.refreshLayout.finishRefreshing();
        fragment.refreshLayout.finishLoadmore();
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        AppLogger.error(HomeFragment.TAG, "load works exception:" + e);
        fragment.needRefresh = false;
        fragment.refreshLayout.finishRefreshing();
        fragment.refreshLayout.finishLoadmore();
        ToastUtils.showToast(fragment.getActivity(), R.string.network_error);
        showEmptyTip();
    }

    /**
     * The empty tip shows only while the list has nothing to show; items already loaded stay.
     */
    private void showEmptyTip() {
        if (fragment.adapter.getItems().isEmpty()) {
            fragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.emptyTip.setText(R.string.empty_data_tip);
        }
    }
}

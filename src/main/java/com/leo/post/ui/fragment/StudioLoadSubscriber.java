/*
 * Handles the result of a studio list refresh for StudioFragment. onNext replaces the adapter's
 * items when the response is ok, and otherwise decides whether the empty layout is shown.
 * onCompleted and onError both end the pull-to-refresh state and hide the loading header.
 * onCompleted also unsubscribes and drops the fragment's stored subscription.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.OkJson;
import com.leo.post.R;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.AppLogger;
import com.leo.post.util.ToastUtils;

import java.util.List;

import rx.Subscriber;

final class StudioLoadSubscriber extends Subscriber {
    final StudioFragment fragment;

    StudioLoadSubscriber(StudioFragment studioFragment) {
        this.fragment = studioFragment;
    }

    @Override
    public final void onNext(Object obj) {
        OkJson okJson = (OkJson) obj;
        // An ok response replaces the items even if the list is empty, and the empty layout is
        // hidden either way.
        if (okJson.ok) {
            this.fragment.adapter.setItems((List) okJson.data);
            this.fragment.emptyLayout.setVisibility(8);
            // This flag is what StudioPreDrawListener waits for before scheduling its delayed
            // message.
            this.fragment.loadingEnabled = true;
            AnalyticsUtils.trackStudio("studio_refresh_suc");
            return;
        }
        // When a response is not ok, existing items stay on screen. The empty layout appears only
        // when nothing has been loaded.
        if (this.fragment.adapter.getItemCount() > 0) {
            this.fragment.emptyLayout.setVisibility(8);
        } else {
            this.fragment.emptyLayout.setVisibility(0);
        }
        ToastUtils.showToast(this.fragment.getActivity(), R.string.network_error);
        AnalyticsUtils.trackStudio("studio_refresh_fail");
    }

    @Override
    public final void onCompleted() {
        // Refresh is re-enabled here and in onError, so the user can pull again however the load
        // ends.
        this.fragment.refreshLayout.finishRefreshing();
        this.fragment.refreshLayout.setEnableRefresh(true);
        this.fragment.loadingAnimation.stop();
        this.fragment.loadingHead.setVisibility(8);
        // The field is nulled after unsubscribing so the same subscription is not unsubscribed
        // twice.
        if (this.fragment.subscription != null) {
            this.fragment.subscription.unsubscribe();
            this.fragment.subscription = null;
        }
    }

    @Override
    public final void onError(Throwable th) {
        // Rx delivers either onError or onCompleted, not both, so this repeats the end-of-load UI
        // steps of onCompleted and the empty-layout rule of onNext.
        this.fragment.refreshLayout.finishRefreshing();
        this.fragment.refreshLayout.setEnableRefresh(true);
        if (this.fragment.adapter.getItemCount() > 0) {
            this.fragment.emptyLayout.setVisibility(8);
        } else {
            this.fragment.emptyLayout.setVisibility(0);
        }
        this.fragment.loadingAnimation.stop();
        this.fragment.loadingHead.setVisibility(8);
        ToastUtils.showToast(this.fragment.getActivity(), R.string.network_error);
        AppLogger.error(StudioFragment.TAG, "load data exception:" + th);
        AnalyticsUtils.trackStudio("studio_refresh_fail");
    }
}

/*
 * Handles the category request's reply for StudioActivity. onNext builds the category strip and
 * starts loading the first category. onCompleted and onError both clear the activity's
 * categorySubscription.
 */
package com.leo.post.ui.activity;

import android.view.View;

import com.leo.network.model.CategoryBean;
import com.leo.network.model.OkJson;
import com.leo.post.R;
import com.leo.post.util.AppLogger;
import com.leo.post.util.ToastUtils;

import java.util.List;

import rx.Subscriber;

/**
 * Categories of the studio screen (GET /studio/categories): fills the category strip and loads
 * the first category's materials; on failure the empty layout offers a retry.
 */
final class StudioLoadSubscriber extends Subscriber {
    final StudioActivity activity;

    StudioLoadSubscriber(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNext(Object obj) {
        OkJson okJson = (OkJson) obj;
        // A not-ok reply is treated like an empty list, so both show the empty layout and a
        // network-error toast.
        List<CategoryBean> categories = okJson.ok ? (List<CategoryBean>) okJson.data : null;
        if (categories == null || categories.isEmpty()) {
            activity.emptyLayout.setVisibility(View.VISIBLE);
            ToastUtils.showToast(activity, R.string.network_error);
            return;
        }
        activity.emptyLayout.setVisibility(View.GONE);
        // CategoryAdapter is an inner class of StudioActivity, hence the activity.new form.
        activity.categoryAdapter = activity.new CategoryAdapter(categories);
        activity.categoriesRecycler.setAdapter(activity.categoryAdapter);
        // The first category becomes the current one; for example, ids [7, 9] load category 7.
        activity.lastCategory = categories.get(0).id;
        activity.studioFragment.loadData(activity.lastCategory, true);
    }

    @Override
    public final void onCompleted() {
        activity.categorySubscription = null;
    }

    @Override
    public final void onError(Throwable e) {
        AppLogger.error(StudioActivity.TAG, "load categories exception:" + e);
        // Cleared on error as well as on completion, since onCompleted does not follow an error.
        activity.categorySubscription = null;
        activity.emptyLayout.setVisibility(View.VISIBLE);
        ToastUtils.showToast(activity, R.string.network_error);
    }
}

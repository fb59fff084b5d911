/*
 * Handles the sentence response for the material screen. On success it stores the token, shows the
 * materials, resets exposure tracking, replaces the material list when a background list is
 * present and saves the next-page info. A failed response or an error shows the network error and
 * tracks it.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.OkJson;
import com.leo.network.response.SentenceResponse;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.BaseSubscriber;

final class SentenceSubscriber extends BaseSubscriber {

    final MatterFragment fragment;
    SentenceSubscriber(MatterFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onNext(Object o) {
        OkJson json = (OkJson) o;
        super.onNext(json);
        if (json.ok) {
            fragment.token = ((SentenceResponse)json.data).getToken();
            MatterFragment.showMaterials(fragment);
            AnalyticsUtils.trackEditor("editor_resource_show_suc");
            fragment.exposureHelper.resetExposure();
            // With a null background, the current list and selection stay as they are, and only
            // the token and next info change.
            if (((SentenceResponse)json.data).getBackground() != null) {
                fragment.materials = ((SentenceResponse)json.data).getBackground();
                MatterFragment.resetSelectedIndex(fragment);
                fragment.adapter.setItems(fragment.materials);
            }

            fragment.nextInfo = ((SentenceResponse)json.data).getNext();
        } else {
            fragment.showNetworkError();
            AnalyticsUtils.trackEditor("editor_resource_show_fail");

        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        fragment.showNetworkError();
        AnalyticsUtils.trackEditor("editor_resource_show_fail");

    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        // The fragment's subscription is released on completion only; neither the error path nor
        // the failed-response path unsubscribes it here.
        fragment.subscription.unsubscribe();

    }
}

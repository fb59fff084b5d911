/*
 * Receives the matt list reply and wraps each network item in a MattModel keyed by its id. The new
 * models are appended to the fragment's mattModels, and then sourceAdapter is told to redraw. On
 * completion the fragment's mattSubscription is unsubscribed.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.NetMattModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.MattResponse;
import com.leo.post.model.MattModel;
import com.leo.post.util.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

final class MattSubscriber extends BaseSubscriber {
    final MattFragment fragment;
    MattSubscriber(MattFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void onNext(Object o) {
        OkJson json = (OkJson) o;
        super.onNext(json);
        if (json.ok){
            List<NetMattModel> models = ((MattResponse)json.data).mMatts;
            // A not-ok reply, or a null or empty list, leaves the models and the adapter
            // untouched.
            if (models != null && models.size() > 0){
                List<MattModel> newModels = new ArrayList<>();
                for (NetMattModel data : models){
                    newModels.add(new MattModel(data.mId,data));
                }
                // Added after any existing entries rather than replacing them.
                fragment.mattModels.addAll(newModels);
                fragment.sourceAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public final void onCompleted() {
        super.onCompleted();
        fragment.mattSubscription.unsubscribe();
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
    }
}

/*
 * Appends a further page of materials to the fragment's list when the response is ok. It notifies
 * the adapter of only the inserted range and stores the next-page info for the following request.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.OkJson;
import com.leo.network.response.MaterialMoreResponse;
import com.leo.post.util.BaseSubscriber;

final class MaterialMoreSubscriber extends BaseSubscriber {

    final MatterFragment fragment;
    MaterialMoreSubscriber(MatterFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object o) {
        OkJson json = (OkJson) o;
        super.onNext(json);
        if (json.ok) {
            // Example: with 20 items before and 10 added, the call is notifyItemRangeInserted(20,
            // 10).
            int oldSize = fragment.materials.size();
            fragment.materials.addAll(((MaterialMoreResponse)json.data).backgroud);
            fragment.adapter.notifyItemRangeInserted(oldSize,fragment.materials.size() - oldSize);
            fragment.nextInfo = ((MaterialMoreResponse)json.data).next;
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}

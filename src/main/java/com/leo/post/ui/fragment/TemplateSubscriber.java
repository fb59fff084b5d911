/*
 * Turns an ok template response into initialized TemplateModel objects. It stores them in
 * MaterialStore, appends them to TemplateFragment.templates, and refreshes the adapter. A response
 * that is not ok, or one with a null list, changes nothing.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.NetTemplateModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.TemplateResponse;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.TemplateModel;
import com.leo.post.util.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

final class TemplateSubscriber extends BaseSubscriber {
    final TemplateFragment fragment;

    TemplateSubscriber(TemplateFragment templateFragment) {
        this.fragment = templateFragment;
    }

    @Override
    public final void onNext(Object obj) {
        OkJson okJson = (OkJson) obj;
        super.onNext(okJson);
        if (okJson.ok) {
            List<NetTemplateModel> list = ((TemplateResponse) okJson.data).mTemplates;
            if (list != null) {
                List<TemplateModel> arrayList = new ArrayList();
                for (NetTemplateModel netTemplateModel : list) {
                    TemplateModel templateModel = new TemplateModel(netTemplateModel.mId, netTemplateModel);
                    // Each model is initialized before it is stored or shown.
                    templateModel.initData();
                    arrayList.add(templateModel);
                }
                // MaterialStore receives only the fetched models, not the entries already in the
                // fragment's list.
                MaterialStore.Instance.setTemplates(arrayList);
                // The models are appended rather than replacing the list, so existing entries stay
                // in front. TemplateAdapter treats whatever sits at index 0 as the no-template
                // row.
                this.fragment.templates.addAll(arrayList);
                this.fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        super.onError(th);
    }
}

package com.leo.post.ui.fragment;

import com.leo.network.model.NetLayoutModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.LayoutResponse;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.LayoutModel;
import com.leo.post.util.AppLogger;
import com.leo.post.util.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Written for this project (the class was missing): fills the layout panel with the server's
 * layouts when the store had none, and keeps them in MaterialStore for the next time the panel
 * opens.
 */
final class LayoutSubscriber extends BaseSubscriber {
    final LayoutFragment fragment;

    LayoutSubscriber(LayoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object obj) {
        OkJson okJson = (OkJson) obj;
        super.onNext(okJson);
        if (!okJson.ok || okJson.data == null) {
            return;
        }
        List<NetLayoutModel> netLayouts = ((LayoutResponse) okJson.data).mLayouts;
        // A null list leaves the panel as it is.
        if (netLayouts != null) {
            List<LayoutModel> layouts = new ArrayList<LayoutModel>();
            for (NetLayoutModel netLayout : netLayouts) {
                layouts.add(new LayoutModel(netLayout));
            }
            MaterialStore.Instance.setLayouts(layouts);
            fragment.models.clear();
            fragment.models.addAll(layouts);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        AppLogger.error("LayoutFragment", "layouts failed: " + e.getMessage());
    }
}

package com.leo.post.ui.fragment;

import com.leo.network.model.NetFrameModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.FrameResponse;
import com.leo.post.model.FrameModel;
import com.leo.post.util.AppLogger;
import com.leo.post.util.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the frame list with the server result and restores the selection for selectedFrameId.
 */
final class FrameSubscriber extends BaseSubscriber {
    final StickerFragment fragment;

    FrameSubscriber(StickerFragment stickerFragment) {
        this.fragment = stickerFragment;
    }

    @Override
    public final void onNext(Object obj) {
        OkJson okJson = (OkJson) obj;
        super.onNext(okJson);
        List<NetFrameModel> netFrames = ((FrameResponse) okJson.data).mFrames;
        if (netFrames != null) {
            List arrayList = new ArrayList();
            for (NetFrameModel netFrameModel : netFrames) {
                arrayList.add(new FrameModel(netFrameModel.mId, netFrameModel));
                if (netFrameModel.mId.equals(this.fragment.selectedFrameId)) {
                    // frames is rebuilt in the same order as netFrames after the "no frame" entry, so
                    // the adapter position is this index plus one. If no id matches,
                    // selectedFrameIndex keeps its old value.
                    this.fragment.selectedFrameIndex = netFrames.indexOf(netFrameModel) + 1;
                }
            }
            // Cleared (all but the "no frame" entry at 0) and refilled in place so the adapter's
            // list reference stays valid.
            this.fragment.frames.subList(1, this.fragment.frames.size()).clear();
            this.fragment.frames.addAll(arrayList);
            this.fragment.frameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onError(Throwable th) {
        super.onError(th);
        AppLogger.debug(StickerFragment.TAG, "message = " + th.getMessage());
    }
}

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
 * Replaces the frame list with the server result and restores the selection for currentFrameId.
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
        List<NetFrameModel> list2 = ((FrameResponse) okJson.data).mFrames;
        if (list2 != null) {
            List arrayList = new ArrayList();
            for (NetFrameModel netFrameModel : list2) {
                arrayList.add(new FrameModel(netFrameModel.mId, netFrameModel));
                if (netFrameModel.mId.equals(this.fragment.currentFrameId)) {
                    // frames is rebuilt in the same order as list2, so this index is also the
                    // adapter position. If no id matches, selectedFrameIndex keeps its old value.
                    this.fragment.selectedFrameIndex = list2.indexOf(netFrameModel);
                }
            }
            // Cleared and refilled in place so the adapter's list reference stays valid.
            this.fragment.frames.clear();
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

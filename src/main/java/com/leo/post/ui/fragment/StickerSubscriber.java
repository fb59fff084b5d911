/*
 * Turns a sticker list response into StickerModel wrappers, replaces StickerFragment.stickers with
 * them, and refreshes StickerAdapter. Errors are passed to BaseSubscriber and logged under the
 * fragment's tag.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.NetStickerModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.StickerResponse;
import com.leo.post.model.StickerModel;
import com.leo.post.util.AppLogger;
import com.leo.post.util.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

final class StickerSubscriber extends BaseSubscriber {
    final StickerFragment fragment;

    StickerSubscriber(StickerFragment stickerFragment) {
        this.fragment = stickerFragment;
    }

    @Override
    public final void onNext(Object obj) {
        OkJson okJson = (OkJson) obj;
        super.onNext(okJson);
        List<NetStickerModel> netStickers = ((StickerResponse) okJson.data).mStickers;
        // A null list leaves the current stickers and the adapter untouched. An empty list clears
        // them.
        if (netStickers != null) {
            AppLogger.debug(StickerFragment.TAG, "stickers size = " + netStickers.size());
            List arrayList = new ArrayList();
            for (NetStickerModel netStickerModel : netStickers) {
                arrayList.add(new StickerModel(netStickerModel.mId, netStickerModel));
            }
            // Unlike the frame list, there is no fixed first entry, so the whole list is cleared
            // and refilled in place before the adapter is told everything changed.
            this.fragment.stickers.clear();
            this.fragment.stickers.addAll(arrayList);
            this.fragment.stickerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onError(Throwable th) {
        super.onError(th);
        AppLogger.debug(StickerFragment.TAG, "message = " + th.getMessage());
    }
}

/*
 * Receives progress from a video-to-GIF compression started by the share popups and finishes the
 * share once the GIF is written. A progress event on RxBus is switched on at start and off on
 * success or failure, so any subscriber showing progress hears both ends.
 */
package com.leo.post.ui.popup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.leo.network.bus.RxBus;
import com.leo.network.event.ShowVidToGifProgressEvent;
import com.leo.post.R;
import com.leo.post.util.ShareManager;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.WeChatShare;

final class GifShareCallback implements ShareManager.ShareCallback {
    final ShareGridPopup popup;
    final String path;
    final int type;

    GifShareCallback(ShareGridPopup popup, int type, String path) {
        this.popup = popup;
        this.type = type;
        this.path = path;
    }

    @Override
    public final void onCompressStart() {
        RxBus.getDefault().post(new ShowVidToGifProgressEvent(true));
    }

    @Override
    public final void onCompressSuccess() {
        RxBus.getDefault().post(new ShowVidToGifProgressEvent(false));
        // Type 3 sends the GIF as an emoji with the bundled thumbnail; every other type goes
        // through shareToApp with 100 and true in place of the popup's mode and false.
        if (type == 3) {
            Bitmap thumb = BitmapFactory.decodeResource(popup.activity.getResources(), R.mipmap.arrow);
            WeChatShare.getInstance().sendEmoji(path, "share", thumb, 0);
        } else {
            ShareManager.getInstance().shareToApp(popup.activity, type, path, 100, true);
        }
    }

    @Override
    public final void onCompressFailed() {
        RxBus.getDefault().post(new ShowVidToGifProgressEvent(false));
        ToastUtils.showToast(popup.activity, R.string.fail_to_gif);
    }
}

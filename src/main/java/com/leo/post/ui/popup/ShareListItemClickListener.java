/*
 * Handles a row chosen in the SharePopup list that grid positions 4 and 5 open; option is the grid
 * position that opened it. Row 0 shares the video through ShareManager with the grid popup's mode.
 * Row 1 shares a GIF beside the video, reusing one already on disk or compressing it first, with
 * GifShareCallback completing the share. Paths, activity and mode are all read from the grid popup
 * through gridClick.
 */
package com.leo.post.ui.popup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import com.leo.network.bus.RxBus;
import com.leo.network.event.ShowVidToGifProgressEvent;
import com.leo.post.R;
import com.leo.post.util.ShareManager;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.VideoUtils;
import com.leo.post.util.WeChatShare;

import java.io.File;

final class ShareListItemClickListener implements AdapterView.OnItemClickListener {
    final ShareGridItemClickListener gridClick;
    final SharePopup listPopup;
    final int option;

    ShareListItemClickListener(ShareGridItemClickListener gridClick, SharePopup listPopup, int option) {
        this.gridClick = gridClick;
        this.listPopup = listPopup;
        this.option = option;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list hides first in every case, including rows past 1, which do nothing else.
        listPopup.hide();
        switch (position) {
            case 0:
                ShareManager.getInstance().shareToApp(gridClick.popup.activity, option, gridClick.popup.videoPath, gridClick.popup.mode, false);
                break;
            case 1:
                // "/x/clip.mp4" becomes "/x/clip.gif", the same name the grid listener derives, so
                // a GIF made from either place is reused by the other.
                String gifPath = gridClick.popup.videoPath.substring(0, gridClick.popup.videoPath.lastIndexOf(".")) + ".gif";
                if (new File(gifPath).exists()) {
                    // Option 3 sends the GIF as an emoji; other options share it with 100 and true
                    // in place of mode and false.
                    if (option == 3) {
                        Bitmap thumb = BitmapFactory.decodeResource(gridClick.popup.activity.getResources(), R.mipmap.arrow);
                        WeChatShare.getInstance().sendEmoji(gifPath, "share", thumb, 0);
                    } else {
                        ShareManager.getInstance().shareToApp(gridClick.popup.activity, option, gifPath, 100, true);
                    }
                } else {
                    int[] size = VideoUtils.getVideoSize(gridClick.popup.videoPath);
                    // On a false return the progress event is switched off and the failure toast
                    // shown here.
                    if (!ShareManager.getInstance().compressVideo(gridClick.popup.videoPath, gifPath, size[0], size[1], new GifShareCallback(gridClick.popup, option, gifPath))) {
                        RxBus.getDefault().post(new ShowVidToGifProgressEvent(false));
                        ToastUtils.showToast(gridClick.popup.activity, R.string.fail_to_gif);
                    }
                }
                break;
            default:
        }
    }
}

/*
 * Handles a tap on a share grid cell: it hides the grid, drops a quick repeat of the same cell,
 * copies the source video to the target path and then shares by position. Positions 0 and 1 share
 * the video itself. Positions 2 and 3 share a GIF next to the video, compressing it first when
 * none exists yet. Positions 4 and 5 open a SharePopup list whose choice is handled by
 * ShareListItemClickListener. Position 3 hands its GIF to WeChatShare rather than ShareManager.
 */
package com.leo.post.ui.popup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import com.leo.network.bus.RxBus;
import com.leo.network.event.ShowVidToGifProgressEvent;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.ShareManager;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.VideoUtils;
import com.leo.post.util.WeChatShare;

import java.io.File;

final class ShareGridItemClickListener implements AdapterView.OnItemClickListener {
    final ShareGridPopup popup;

    ShareGridItemClickListener(ShareGridPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.hide();
        // ignore repeated clicks on the same item within the click interval
        if (position != popup.lastPosition || popup.lastClickTime + popup.clickIntervalMs <= System.currentTimeMillis()) {
            popup.lastPosition = position;
            popup.lastClickTime = System.currentTimeMillis();
            Analytics.recordEvent("z0120", popup.activity.getString(ShareManager.shareLabelRes[position]));
            AnalyticsUtils.trackHomeEvent("home_share_click_", String.valueOf(position));
            // Position 3 skips the target query, and is checked with isWeChatInstalled below
            // instead.
            if (position == 3 || ShareManager.getInstance().queryShareTargets(position, popup.activity)) {
                // copyFile returns true without copying when videoPath already exists, so only the
                // first share from this popup performs the copy.
                if (!ShareGridPopup.copyFile(popup.sourcePath, popup.videoPath)) {
                    ToastUtils.showToast(popup.activity, R.string.file_not_exists);
                    return;
                }

                switch (position) {
                    case 0:
                    case 1:
                        ShareManager.getInstance().shareToApp(popup.activity, position, popup.videoPath, popup.mode, false);
                        break;
                    case 2:
                    case 3:
                        if (position == 3 && !WeChatShare.getInstance().isWeChatInstalled()) {
                            ToastUtils.showToast(popup.activity, R.string.no_install);
                            return;
                        }

                        // Example: "/x/clip.mp4" gives "/x/clip.gif". videoPath must contain a
                        // dot, because lastIndexOf returns -1 otherwise and substring then throws.
                        String gifPath = popup.videoPath.substring(0, popup.videoPath.lastIndexOf(".")) + ".gif";
                        // A GIF already on disk is reused directly; otherwise compression runs and
                        // GifShareCallback completes the share with the same type and path.
                        if (new File(gifPath).exists()) {
                            if (position == 3) {
                                Bitmap thumb = BitmapFactory.decodeResource(popup.activity.getResources(), R.mipmap.arrow);
                                WeChatShare.getInstance().sendEmoji(gifPath, "share", thumb, 0);
                            } else {
                                ShareManager.getInstance().shareToApp(popup.activity, position, gifPath, 100, true);
                            }
                        } else {
                            int[] size = VideoUtils.getVideoSize(popup.videoPath);
                            if (!ShareManager.getInstance().compressVideo(popup.videoPath, gifPath, size[0], size[1], new GifShareCallback(popup, position, gifPath))) {
                                // On a false return the progress event is switched off and the
                                // failure toast shown here.
                                RxBus.getDefault().post(new ShowVidToGifProgressEvent(false));
                                ToastUtils.showToast(popup.activity, R.string.fail_to_gif);
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        // The list popup uses the grid's anchor, and its row handler receives this
                        // listener to reach the grid's paths, activity and mode.
                        SharePopup sharePopup = new SharePopup(popup.anchor, popup.activity);
                        sharePopup.setOnItemClickListener(new ShareListItemClickListener(this, sharePopup, position));
                        sharePopup.show();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}

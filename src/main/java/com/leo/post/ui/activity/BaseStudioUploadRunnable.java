package com.leo.post.ui.activity;

import android.content.Intent;

import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;

/**
 * Applies one upload status and progress value to the studio on the UI thread: 2 opens the share
 * screen, 0 and 1 are in progress, -2 logs out and asks for login again, anything else shows the
 * failure dialog. Upload progress fills the second half of the bar.
 */
final class BaseStudioUploadRunnable implements Runnable {
    final StudioProgressListener host;
    final int status;
    final int progress;

    BaseStudioUploadRunnable(StudioProgressListener host, int status, int progress) {
        this.host = host;
        this.status = status;
        this.progress = progress;
    }

    @Override
    public final void run() {
        BaseStudioActivity activity = host.activity;
        activity.setVideoStatus(activity.getString(R.string.video_upload));
        if (status == 2) {
            Analytics.recordEvent("z2200", "1");
            Intent i = new Intent(activity, ShareActivity.class);
            i.putExtra("path", activity.videoPath);
            activity.startActivity(i);
            AnalyticsUtils.trackEditor("editor_post_uplaod_suc");
        }
        if (status != 2 && status != 1 && status != 0) {
            if (status == -2) {
                UserManager.Instance.logout();
                activity.openLoginActivity();
            } else {
                activity.showUploadFailed();
            }
            ToastUtils.showToast(activity.getApplicationContext(), R.string.saved_to_local_album);
        }
        activity.setUploadProgress(50 + progress / 2);
    }
}

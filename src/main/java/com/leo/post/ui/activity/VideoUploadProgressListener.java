package com.leo.post.ui.activity;

import android.content.Intent;

import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.upload.ProgressListener;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;

/**
 * Upload progress of the video studio, applied on the UI thread: 2 opens the share screen, 0 and 1
 * are in progress, -2 logs out and asks for login again, anything else shows the failure dialog.
 * Upload progress fills the second half of the bar.
 */
final class VideoUploadProgressListener implements ProgressListener {
    final VideoStudioActivity activity;

    VideoUploadProgressListener(VideoStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(final int status, final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.videoStatusTv.setText(R.string.video_upload);
                if (status == 2) {
                    Analytics.recordEvent("z2200", "2");
                    Intent i = new Intent(activity, ShareActivity.class);
                    i.putExtra("path", activity.recordPath);
                    activity.startActivity(i);
                }
                if (status != 2 && status != 1 && status != 0) {
                    if (status == -2) {
                        UserManager.Instance.logout();
                        activity.startUploadLogin();
                    } else {
                        activity.showUploadFailed();
                    }
                    ToastUtils.showToast(activity.getApplicationContext(), R.string.saved_to_local_album);
                }
                activity.uploadProgress.setProgress(50 + progress / 2);
            }
        });
    }
}

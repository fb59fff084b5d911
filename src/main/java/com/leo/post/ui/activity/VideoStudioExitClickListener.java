package com.leo.post.ui.activity;

import android.content.DialogInterface;

import com.leo.post.app.Analytics;

/**
 * "Quit" in the video studio's leave dialog: closes the dialog and the studio.
 */
final class VideoStudioExitClickListener implements DialogInterface.OnClickListener {
    final VideoStudioActivity activity;

    VideoStudioExitClickListener(VideoStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Analytics.recordSimpleEvent("z0504");
        activity.finish();
    }
}

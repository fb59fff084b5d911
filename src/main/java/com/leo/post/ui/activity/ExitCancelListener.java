package com.leo.post.ui.activity;

import android.content.DialogInterface;

import com.leo.post.app.Analytics;

/**
 * "Stay" in the video studio's leave dialog: only closes the dialog.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
    final VideoStudioActivity activity;

    ExitCancelListener(VideoStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Analytics.recordSimpleEvent("z0503");
    }
}

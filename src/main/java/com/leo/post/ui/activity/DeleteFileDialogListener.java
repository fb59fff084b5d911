package com.leo.post.ui.activity;

import android.content.DialogInterface;

import java.io.File;

/**
 * "Cancel" in the video studio's upload-failed dialog: closes it and deletes the recording unless
 * it was already kept as an .mp4.
 */
final class DeleteFileDialogListener implements DialogInterface.OnClickListener {
    final VideoStudioActivity activity;

    DeleteFileDialogListener(VideoStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.recordPath != null && !activity.recordPath.endsWith(".mp4")) {
            File f = new File(activity.recordPath);
            if (f.exists()) f.delete();
        }
    }
}

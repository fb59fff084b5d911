package com.leo.post.ui.activity;

import android.content.DialogInterface;

import java.io.File;

/**
 * "Cancel" in the upload-failed dialog: closes it and deletes the recording unless it was already
 * kept as an .mp4 in the album.
 */
final class DeleteLocalFileDialogListener implements DialogInterface.OnClickListener {
    final BaseStudioActivity activity;

    DeleteLocalFileDialogListener(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.videoPath != null && !activity.videoPath.endsWith(".mp4")) {
            File f = new File(activity.videoPath);
            if (f.exists()) f.delete();
        }
    }
}

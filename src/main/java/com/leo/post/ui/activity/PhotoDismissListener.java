/*
 * When the dialog it is attached to is dismissed, tells the photo screen through onPreviewReady
 * that its preview is ready.
 */
package com.leo.post.ui.activity;

import android.content.DialogInterface;

final class PhotoDismissListener implements DialogInterface.OnDismissListener {
    final EditPhotoActivity activity;

    PhotoDismissListener(EditPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.onPreviewReady();
    }
}

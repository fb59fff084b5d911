/*
 * Click handler that only dismisses the MattGuideDialog it was given and leaves the photo screen
 * as it is.
 */
package com.leo.post.ui.activity;

import android.view.View;

import com.leo.post.ui.dialog.MattGuideDialog;

final class DismissDialogClickListener implements View.OnClickListener {
    final EditPhotoActivity activity;
    final MattGuideDialog dialog;

    DismissDialogClickListener(EditPhotoActivity activity, MattGuideDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

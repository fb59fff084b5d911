/*
 * Handles the re-upload choice for any BaseStudioActivity. It dismisses the dialog, shows the
 * loading view, then either restarts the upload or opens login.
 */
package com.leo.post.ui.activity;

import android.content.DialogInterface;
import android.view.View;

import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.UserManager;

/**
 * "Re-upload" in the upload-failed dialog: uploads the recording again, or asks for login first.
 */
final class ReuploadDialogListener implements DialogInterface.OnClickListener {
    final BaseStudioActivity activity;

    ReuploadDialogListener(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.loadingView.setVisibility(View.VISIBLE);
        if (UserManager.Instance.isLoggedIn()) {
            AnalyticsUtils.trackEditor("editor_post_reupload");
            // blocked is set before startUpload, and only on the logged-in branch; the login
            // branch leaves it unchanged.
            activity.blocked = true;
            activity.startUpload();
        } else {
            activity.openLoginActivity();
        }
    }
}

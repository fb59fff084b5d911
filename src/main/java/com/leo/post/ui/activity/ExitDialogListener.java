package com.leo.post.ui.activity;

import android.content.DialogInterface;

/**
 * "Quit" in the studio's leave dialog: closes the dialog and the studio.
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
    final BaseStudioActivity activity;

    ExitDialogListener(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}

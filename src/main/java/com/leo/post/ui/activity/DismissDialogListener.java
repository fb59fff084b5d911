/*
 * Dialog button listener that just dismisses the dialog, whichever button was pressed, and takes
 * no further action in the studio activity.
 */
package com.leo.post.ui.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private final BaseStudioActivity activity;

    DismissDialogListener(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

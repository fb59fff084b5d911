/*
 * Button handler for the password-reset result dialog. It dismisses the dialog and, when
 * finishOnClose is set, finishes the activity first.
 */
package com.leo.post.ui.activity;

import android.content.DialogInterface;

import com.leo.post.ui.dialog.ConfirmDialog;

final class ForgetPswdDialogListener implements DialogInterface.OnClickListener {
    final ForgetPswdActivity    activity;
    /**
     * Set once by whoever builds the dialog; nothing here changes it.
     */
    final boolean               finishOnClose;
    final ConfirmDialog         dialog;

    ForgetPswdDialogListener(ForgetPswdActivity activity, boolean finishOnClose, ConfirmDialog dialog) {
        this.activity = activity;
        this.finishOnClose = finishOnClose;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.finishOnClose) {
            this.activity.finish();
        }
        // Dismisses the dialog held in the field, not the one passed to onClick.
        this.dialog.dismiss();
    }
}

/*
 * Closes the dialog when its cancel button is pressed and does nothing else, so the current
 * template selection and the editor state stay as they were.
 */
package com.leo.post.ui.fragment;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final TemplateItemClickListener clickListener;

    DialogCancelListener(TemplateItemClickListener templateItemClickListener) {
        this.clickListener = templateItemClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

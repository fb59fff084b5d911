package com.leo.post.ui.fragment;

import android.content.DialogInterface;

/**
 * Written for this project (the class was missing): confirm button of the report dialog in the
 * works feed. Reports go to no server, so confirming only closes the dialog.
 */
final class ReportDialogListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    ReportDialogListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

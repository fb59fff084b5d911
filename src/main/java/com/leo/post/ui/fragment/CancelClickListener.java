/*
 * Dialog button handler that dismisses the dialog that was clicked and then records one simple
 * analytics event under a fixed event code.
 */
package com.leo.post.ui.fragment;

import android.content.DialogInterface;

import com.leo.post.app.Analytics;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final CameraFragment fragment;

    CancelClickListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Analytics.recordSimpleEvent("z0111");
    }
}

/*
 * Dialog button handler that dismisses the dialog, opens the app's market page through the
 * fragment's activity, and records an analytics event under a fixed code.
 */
package com.leo.post.ui.fragment;

import android.content.DialogInterface;

import com.leo.post.app.Analytics;
import com.leo.post.util.AppUtils;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    final CameraFragment fragment;

    SettingsClickListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.openMarketPage(fragment.getActivity());
        Analytics.recordSimpleEvent("z0110");
    }
}

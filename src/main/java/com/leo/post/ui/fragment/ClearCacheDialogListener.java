package com.leo.post.ui.fragment;

import android.content.DialogInterface;

import com.leo.post.util.AppUtils;

/**
 * Written for this project (the class was missing): confirm button of the feed's "app version too low"
 * dialog. It closes the dialog and opens the app's store page, where the app can be updated.
 */
final class ClearCacheDialogListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    ClearCacheDialogListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.openMarketPage(fragment.getActivity());
    }
}

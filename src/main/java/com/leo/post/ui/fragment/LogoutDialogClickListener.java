/*
 * A dialog button handler that closes the dialog, then opens the market page through AppUtils,
 * using the fragment's activity as the context.
 */
package com.leo.post.ui.fragment;

import android.content.DialogInterface;

import com.leo.post.util.AppUtils;

final class LogoutDialogClickListener implements DialogInterface.OnClickListener {
    final MeFragment fragment;
    LogoutDialogClickListener(MeFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.openMarketPage(fragment.getActivity());
    }
}

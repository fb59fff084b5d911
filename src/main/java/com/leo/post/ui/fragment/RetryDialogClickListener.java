/*
 * A retry button handler that asks the list presenter to reload with the recycler's current size,
 * and only then dismisses the dialog.
 */
package com.leo.post.ui.fragment;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {

    final MeFragment fragment;
    RetryDialogClickListener(MeFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listPresenter.refresh(fragment.recyclerView.getWidth(),fragment.recyclerView.getHeight());
        dialog.dismiss();
    }
}

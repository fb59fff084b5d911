/*
 * A dialog button handler that dismisses the dialog, then asks the list presenter to reload,
 * passing the recycler view's current width and height.
 */
package com.leo.post.ui.fragment;

import android.content.DialogInterface;

final class RefreshDialogClickListener implements DialogInterface.OnClickListener {
    final MeFragment fragment;
    RefreshDialogClickListener(MeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.listPresenter.refresh(fragment.recyclerView.getWidth(),fragment.recyclerView.getHeight());
    }
}

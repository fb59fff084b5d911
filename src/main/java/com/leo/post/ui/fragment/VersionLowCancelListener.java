/*
 * A dialog button handler that dismisses the dialog, then reloads the works list through the
 * presenter with the recycler view's current width and height.
 */
package com.leo.post.ui.fragment;

import android.content.DialogInterface;

final class VersionLowCancelListener implements DialogInterface.OnClickListener {
    final MeFragment fragment;
    VersionLowCancelListener(MeFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.listPresenter.refresh(fragment.recyclerView.getWidth(),fragment.recyclerView.getHeight());
    }
}

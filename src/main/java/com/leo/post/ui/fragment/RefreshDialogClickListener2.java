package com.leo.post.ui.fragment;

import android.content.DialogInterface;

final class RefreshDialogClickListener2 implements DialogInterface.OnClickListener {
    final MeFragment fragment;
    RefreshDialogClickListener2(MeFragment fragment){
        this.fragment = fragment;
    }


    /**
     * Same action as RefreshDialogClickListener: dismiss, then refresh at the recycler's size.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.listPresenter.refresh(fragment.recyclerView.getWidth(),fragment.recyclerView.getHeight());
    }
}

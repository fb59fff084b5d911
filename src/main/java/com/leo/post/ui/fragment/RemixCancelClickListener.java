/*
 * The cancel button of the remix download dialog. It closes the dialog, detaches the model's
 * download listener and refreshes the works list with the recycler's current size.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.post.model.RemixModel;
import com.leo.post.ui.dialog.DownloadDialog;

final class RemixCancelClickListener implements View.OnClickListener {

    final MeFragment fragment;
    final DownloadDialog dialog;
    final RemixModel model;

    RemixCancelClickListener(MeFragment fragment,DownloadDialog dialog,RemixModel model){
        this.fragment = fragment;
        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        model.removeListener();
        fragment.listPresenter.refresh(fragment.recyclerView.getWidth(),fragment.recyclerView.getHeight());

    }
}

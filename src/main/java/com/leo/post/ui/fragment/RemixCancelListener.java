package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.post.model.RemixModel;
import com.leo.post.ui.dialog.DownloadDialog;

/**
 * Written for this project (the class was missing): cancels the remix download dialog of the works
 * feed. The model's listener is detached, so a download that still finishes opens nothing, and
 * playback resumes if the feed is visible.
 */
final class RemixCancelListener implements View.OnClickListener {
    final HomeFragment fragment;
    final DownloadDialog dialog;
    final RemixModel model;

    RemixCancelListener(HomeFragment fragment, DownloadDialog dialog, RemixModel model) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        model.removeListener();
        if (fragment.visibleState == 0x102) {
            fragment.videoManager.start(fragment.recyclerView.getWidth(), fragment.recyclerView.getHeight());
        }
    }
}

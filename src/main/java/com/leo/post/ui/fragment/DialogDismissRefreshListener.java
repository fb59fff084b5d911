package com.leo.post.ui.fragment;

import android.content.DialogInterface;

/**
 * Written for this project (the class was missing): confirm button of the feed's "only on iOS" dialog.
 * It closes the dialog and lets the feed's videos play again.
 */
class DialogDismissRefreshListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    DialogDismissRefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Playback in the feed resumes, if the feed is the visible page.
        if (fragment.visibleState == 0x102) {
            fragment.videoManager.start(fragment.recyclerView.getWidth(), fragment.recyclerView.getHeight());
        }
    }
}

package com.leo.post.ui.fragment;

import android.content.DialogInterface;

/**
 * Written for this project (the class was missing): confirm button of the feed's "not supported" dialog
 * (studio works). The feed's videos play again, then the dialog closes.
 */
final class DialogRefreshListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    DialogRefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Playback in the feed resumes, if the feed is the visible page.
        if (fragment.visibleState == 0x102) {
            fragment.videoManager.start(fragment.recyclerView.getWidth(), fragment.recyclerView.getHeight());
        }
        dialog.dismiss();
    }
}

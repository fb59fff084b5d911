package com.leo.post.ui.fragment;

import android.content.DialogInterface;

import com.leo.post.app.Analytics;

/**
 * Written for this project (the class was missing): cancel button of the feed's "app version too low"
 * dialog. It closes the dialog, records the cancel and lets the feed's videos play again.
 */
final class DialogDismissRefreshLogListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    DialogDismissRefreshLogListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Analytics.recordSimpleEvent("z0111");
        // Playback in the feed resumes, if the feed is the visible page.
        if (fragment.visibleState == 0x102) {
            fragment.videoManager.start(fragment.recyclerView.getWidth(), fragment.recyclerView.getHeight());
        }
    }
}

/*
 * Step that opens the photo editor from the camera: it records an analytics event, then calls
 * gotoPhotoEditFromCamera on the owning runnable's fragment.
 */
package com.leo.post.ui.fragment;

import com.leo.post.app.Analytics;

final class EditStartRunnable implements Runnable {
    final WaitPicturePathRunnable owner;

    EditStartRunnable(WaitPicturePathRunnable waitPicturePathRunnable) {
        owner = waitPicturePathRunnable;
    }

    @Override
    public final void run() {
        Analytics.recordSimpleEvent("z3409");
        owner.fragment.gotoPhotoEditFromCamera();
    }
}

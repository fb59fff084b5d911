package com.leo.post.ui.activity;

import com.leo.post.util.PrefsUtils;

/**
 * Shows the video studio's pinch guide for a work with a frame, once: the flag is stored as false
 * after the guide is shown.
 */
final class VideoWorkFrameToastRunnable implements Runnable {
    final VideoStudioActivity activity;

    VideoWorkFrameToastRunnable(VideoStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showPinchGuide();
        PrefsUtils.putBoolean("show_frame_from_editmore_toast", false);
    }
}

package com.leo.post.ui.fragment;

import com.leo.post.R;
import com.leo.post.util.ToastUtils;

/**
 * Written for this project (the class was missing): posted by CameraFragment.postDownloadResult
 * to report a finished download on the main thread. The template tiles are redrawn so they show
 * their new state; a failed download also shows the download error toast.
 */
final class DownloadResultRunnable implements Runnable {
    final CameraFragment fragment;
    final boolean success;

    DownloadResultRunnable(CameraFragment fragment, boolean success) {
        this.fragment = fragment;
        this.success = success;
    }

    @Override
    public final void run() {
        // The result may arrive after the fragment has been detached.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.notifyTemplate();
        if (!success) {
            ToastUtils.showToast(fragment.getActivity(), R.string.download_error);
        }
    }
}

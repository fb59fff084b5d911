/*
 * Prepares to leave the camera screen and keeps the cancel button unclickable while it works. When
 * sourceType is 258 and a picture task exists, it probes the task with a 1 ms timeout. If no path
 * comes back, it shows the loading indicator and blocks until the task finishes. It then posts
 * CameraStartRunnable to the main handler. Because get() blocks, running this on the main thread
 * would stall the UI until the picture is done.
 */
package com.leo.post.ui.fragment;

import com.leo.post.app.PostApplication;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class PrepareEditRunnable implements Runnable {
    final CameraFragment fragment;

    PrepareEditRunnable(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.cancelButton.setClickable(false);
        if (fragment.sourceType == 258 && fragment.pictureTask != null) {
            String path = null;
            try {
                // A timeout, interrupt or execution error leaves path null, which leads to the
                // blocking wait below.
                path = fragment.pictureTask.get(1L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
            if (path == null) {
                // Wait for the pending picture while showing the loading indicator.
                CameraFragment.setLoadingVisible(fragment, true);
                try {
                    fragment.pictureTask.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                CameraFragment.setLoadingVisible(fragment, false);
            }
        }

        PostApplication.mainHandler.post(new CameraStartRunnable(this));
        fragment.cancelButton.setClickable(true);
    }
}

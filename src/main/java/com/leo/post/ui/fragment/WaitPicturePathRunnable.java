/*
 * Waits for the pending picture before starting the edit. With no pictureTask, it schedules the
 * edit at once. Otherwise it probes the task with a 1 ms timeout and schedules the edit if a path
 * came back. On a timeout, it shows loading, blocks until the task finishes, hides loading and
 * then schedules the edit. An interrupt or execution error during the probe leads to no edit being
 * scheduled.
 */
package com.leo.post.ui.fragment;

import com.leo.post.app.PostApplication;
import com.leo.post.util.AppLogger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class WaitPicturePathRunnable implements Runnable {
    final CameraFragment fragment;

    WaitPicturePathRunnable(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.pictureTask == null) {
            scheduleEdit();
        } else {
            // timeout tells a task that is still running apart from one that failed, since both
            // cases leave result null.
            boolean timeout = false;
            String result = null;
            try {
                result = fragment.pictureTask.get(1L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                timeout = true;
                e.printStackTrace();
            }
            AppLogger.info("", "path:" + result);
            if (result != null) {
                AppLogger.info("", "path != null -> edit()");
                scheduleEdit();
            } else if (timeout) {
                // Picture still being saved: show loading and block until it is done.
                CameraFragment.setLoadingVisible(fragment, true);
                try {
                    AppLogger.info("", "timeout -> mTakePictureTask.get()");
                    // The blocking get() result is only logged. The edit below is scheduled
                    // whether it returns a path or throws.
                    AppLogger.info("", "mTakePictureTask.get() path:" + fragment.pictureTask.get());
                } catch (InterruptedException e) {
                    AppLogger.info("", "mTakePictureTask.get() InterruptedException:" + e);
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    AppLogger.info("", "mTakePictureTask.get() ExecutionException:" + e);
                    e.printStackTrace();
                }
                CameraFragment.setLoadingVisible(fragment, false);
                scheduleEdit();
            }
        }
    }

    /**
     * Posts EditStartRunnable to mainHandler, so the editor is opened on that handler's thread
     * whichever thread ran this check.
     */
    private void scheduleEdit() {
        PostApplication.mainHandler.post(new EditStartRunnable(this));
    }
}

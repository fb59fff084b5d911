package com.leo.post.ui.activity;

import android.content.Intent;

import com.leo.post.app.PostApplication;
import com.leo.post.task.Task;
import com.leo.post.util.AppLogger;

/**
 * Last splash task: once the splash has been up for MIN_SHOW_MILLIS, leaves it for the first-run
 * guide (NavigationActivity) or, when the guide was already shown, for HomeActivity. Runs on a
 * pool thread, so the switch is posted to the main thread.
 */
final class SplashNavigateTask extends Task {

    static final long MIN_SHOW_MILLIS = 1000;

    final SplashActivity activity;
    final long startMillis;
    final boolean navigationShown;

    SplashNavigateTask(SplashActivity activity, long startMillis, boolean navigationShown) {
        this.activity = activity;
        this.startMillis = startMillis;
        this.navigationShown = navigationShown;
    }

    @Override
    public final void runTask() {
        long wait = MIN_SHOW_MILLIS - (System.currentTimeMillis() - startMillis);
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        PostApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onResume queues this task again each time; only the first run leaves the splash.
                if (activity.isFinishing()) {
                    return;
                }
                Class<?> next = navigationShown ? HomeActivity.class : NavigationActivity.class;
                AppLogger.info("STARTTIME", "SplashActivity navigate to " + next.getSimpleName()
                        + " after " + (System.currentTimeMillis() - startMillis));
                activity.startActivity(new Intent(activity, next));
                activity.finish();
            }
        });
    }
}

/*
 * Entry screen that builds the startup task list and starts a TaskScheduler on its first resume.
 * The list always holds the splash cache task, the application init task and the navigate task,
 * and the two navigation image tasks are added only when the "SHOW_NAVIGATION" flag is false. The
 * navigate task gets priority 3 plus the captured time and that flag; every other task gets
 * priority 1.
 */
package com.leo.post.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.task.Task;
import com.leo.post.task.TaskScheduler;
import com.leo.post.util.AppLogger;
import com.leo.post.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    public static Bitmap[] previewBitmaps = new Bitmap[4];
    /**
     * Set on the first resume so that later resumes of this screen don't build and start a second
     * scheduler.
     */
    private boolean tasksStarted;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppLogger.info("STARTTIME", "SplashActivity onCreate()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.info("STARTTIME", "SplashActivity onResume()");
        // The task list is built and the scheduler started only on the first resume.
        if (tasksStarted) {
            return;
        }
        tasksStarted = true;
        long start = System.currentTimeMillis();
        long last = System.currentTimeMillis();
        PostApplication app = PostApplication.getInstance();

        List<Task> tasks = new ArrayList<>();
        boolean navigationShown = PrefsUtils.getBoolean("SHOW_NAVIGATION");

        Task appTask = new CacheSplashTask(this);
        appTask.priority = 1;
        tasks.add(appTask);

        if (!navigationShown) {
            appTask = new FirstNavigationImagesLoadTask(this);
            appTask.priority = 1;
            tasks.add(appTask);

            appTask = new LastNavigationImagesLoadTask(this);
            appTask.priority = 1;
            tasks.add(appTask);
        }

        appTask = new ApplicationInitTask(this, app);
        appTask.priority = 1;
        tasks.add(appTask);

        // Receives the time taken before the tasks were built and whether navigation was already
        // shown.
        appTask = new SplashNavigateTask(this, last, navigationShown);
        appTask.priority = 3;
        tasks.add(appTask);

        TaskScheduler scheduler = new TaskScheduler(tasks);
        scheduler.start();

        // Logs the milliseconds spent building the list and calling scheduler.start().
        AppLogger.info("STARTTIME", "SplashActivity preload() cost:" + (System.currentTimeMillis() - start));
    }
}

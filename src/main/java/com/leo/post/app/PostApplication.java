/*
 * Boots the app and tracks its activities. onCreate runs once per process while initialized is
 * false. It stores the static context and instance, starts LeoMega, opens the DAO session on
 * post.db, initialises Analytics, registers a lifecycle tracker, and then fills in and creates the
 * cache folders in AppDirs. The tracker feeds a list of weak activity references, a
 * started-activity counter and the name of the last resumed activity; the finish methods walk that
 * same list. The static getters return null until onCreate has stored their values.
 */
package com.leo.post.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.leo.post.R;
import com.leo.post.model.DaoMaster;
import com.leo.post.model.DaoSession;
import com.leo.post.ui.activity.HomeActivity;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DbUpgradeHelper;
import com.leo.post.util.FontManager;
import com.leo.post.util.FontType;
import com.velvilix.mega.LeoMega;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Custom Application class
 * <ol>
 * <li>database session
 * <li>analytics
 * <li>register/unregister activities
 * <li>cache directories
 * </ol>
 */
public class PostApplication extends Application {
    private static Context                              appContext;
    public static boolean                               initialized;
    public static DaoSession                            daoSession;
    private static PostApplication                      instance;
    /**
     * Set when the class loads, so the startup logs can measure the time between class loading and
     * onCreate.
     */
    public static long                                  startTime=System.currentTimeMillis();
    /**
     * Created during class loading with no looper argument, so it is bound to the looper of the
     * loading thread, which is the main thread for the Application class.
     */
    public static final Handler                         mainHandler = new Handler();

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; isAppInForeground reads it.
     */
    private int                                         startedActivityCount  = 0;
    /**
     * Holds weak references, so the list never keeps a destroyed activity alive. It stays null
     * until onCreate creates it, which the finish methods check for.
     */
    private List<WeakReference<Activity>>               activities;
    private LifecycleTracker                            lifecycleTracker;
    private String                                      currentActivityName;


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate() {
        // The whole setup is skipped when the public initialized flag is already true.
        if (!initialized) {
            long time = System.currentTimeMillis();

            AppLogger.info("STARTTIME", "PostApplication static          :" + startTime);
            AppLogger.info("STARTTIME", "PostApplication static cost     :" + (time - startTime));

            AppLogger.info("STARTTIME", "PostApplication onCreate start  :" + time);

            super.onCreate();

            // These two must be set before Analytics.init and before any use of AppDirs, because
            // both read getInstance().
            appContext = getApplicationContext();
            instance = this;

            LeoMega.init(this, getString(R.string.mega_appid), 0);

            // Opens post.db for writing through DbUpgradeHelper and keeps a single session for the
            // whole process in daoSession.
            DbUpgradeHelper helper = new DbUpgradeHelper(this, "post.db");
            DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
            daoSession = daoMaster.newSession();

            Analytics.init(this);

            // The list is created before the tracker is registered, because the tracker's created
            // callback writes into it.
            activities = new ArrayList<WeakReference<Activity>>();
            lifecycleTracker = new LifecycleTracker();
            registerActivityLifecycleCallbacks(lifecycleTracker);

            long endTime = System.currentTimeMillis();
            AppLogger.info("STARTTIME", "PostApplication onCreate end    :" + endTime);
            AppLogger.info("STARTTIME", "PostApplication onCreate cost   :" + (endTime - time));
            AppLogger.info("STARTTIME", "PostApplication Application cost:" + (endTime - startTime));

            // All folders sit under the external cache dir plus /postto/; each path ends with a
            // slash so callers can append file names, except videoDir, whose caller adds it.
            AppDirs.fontDir = getExternalCacheDir() + "/postto/font/";
            AppDirs.filterDir = getExternalCacheDir() + "/postto/filter/";
            AppDirs.tempDownloadDir = getExternalCacheDir() + "/postto/down/temp/";
            AppDirs.downloadFileDir = getExternalCacheDir() + "/postto/down/file/";
            AppDirs.photoDir = getExternalCacheDir() + "/postto/photo/";
            AppDirs.stickerDir = getExternalCacheDir() + "/postto/sticker/";
            AppDirs.frameDir = getExternalCacheDir() + "/postto/frame/";
            AppDirs.mattDir = getExternalCacheDir() + "/postto/matt/";
            AppDirs.materialDir = getExternalCacheDir() + "/postto/material/";
            AppDirs.effectDir=getExternalCacheDir()+"/postto/effect/";
            AppDirs.videoDir = getExternalCacheDir() + "/postto/video";

            // Each folder is created only if it is missing, and the mkdirs result is ignored.
            File fontDir = new File(AppDirs.fontDir);
            if (!fontDir.exists()) fontDir.mkdirs();
            File filterDir = new File(AppDirs.filterDir);
            if (!filterDir.exists()) filterDir.mkdirs();
            File downDir = new File(AppDirs.tempDownloadDir);
            if (!downDir.exists()) downDir.mkdirs();
            File downFileDir = new File(AppDirs.downloadFileDir);
            if (!downFileDir.exists()) downFileDir.mkdirs();
            File photoDir = new File(AppDirs.photoDir);
            if (!photoDir.exists()) photoDir.mkdirs();
            File stickerDir = new File(AppDirs.stickerDir);
            if (!stickerDir.exists()) stickerDir.mkdirs();
            File frameDir = new File(AppDirs.frameDir);
            if (!frameDir.exists()) frameDir.mkdirs();
            File mattDir = new File(AppDirs.mattDir);
            if (!mattDir.exists()) mattDir.mkdirs();
            File materialDir=new File(AppDirs.materialDir);
            if(!materialDir.exists()) materialDir.mkdirs();
            File effectDir=new File(AppDirs.effectDir);
            if(!effectDir.exists())effectDir.mkdirs();
            File videoDir = new File(AppDirs.videoDir);
            if (!videoDir.exists()) videoDir.mkdirs();
        }
    }

    public static PostApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public final String getCurrentActivityName() {
        return currentActivityName;
    }

    /**
     * Forwards lifecycle events into the outer instance. Created and destroyed keep the activity
     * list in step, resumed records the class name, and started and stopped move the counter.
     */
    private final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            registerActivity(activity);
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public final void onActivityDestroyed(Activity activity) {
            unregisterActivity(activity);
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public final void onActivityResumed(Activity activity) {
            // Stores the fully qualified class name, for example
            // com.leo.post.ui.activity.HomeActivity, which getCurrentActivityName returns.
            currentActivityName = activity.getClass().getName();
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public final void onActivityStarted(Activity activity) {
            startedActivityCount++;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public final void onActivityStopped(Activity activity) {
            startedActivityCount--;
        }
    }

    /**
     * True while at least one activity is between started and stopped. For example, A starts (1),
     * B starts (2), then A stops (1), and the app still counts as foreground.
     */
    public final boolean isAppInForeground() {
        return startedActivityCount > 0;
    }

    /**
     * Adds the activity once, compared by identity. While scanning it drops references whose
     * activity was collected, but it returns as soon as it finds the activity, so entries after
     * that point are not pruned.
     */
    public final synchronized void registerActivity(Activity activity) {
        for (final Iterator<WeakReference<Activity>> iter = activities.iterator(); iter.hasNext(); ) {
            Activity cachedActivity = iter.next().get();
            if (cachedActivity != null && cachedActivity == activity) {
                return;
            } else if (cachedActivity == null) {
                iter.remove(); // this reference is now garbage, so eliminate it
            }
        }
        activities.add(new WeakReference<Activity>(activity));
    }

    /**
     * Removes every entry for this activity and every cleared reference in one pass.
     */
    public final synchronized void unregisterActivity(Activity activity) {
        for (final Iterator<WeakReference<Activity>> iter = activities.iterator(); iter.hasNext(); ) {
            Activity deadActivity = iter.next().get();
            if (deadActivity == null || deadActivity == activity) {
                iter.remove();
            }
        }
    }

    /**
     * Finishes each live activity and empties the list; cleared references are dropped too.
     */
    public final synchronized void finishAllActivities() {
        if (activities != null) {
            for (final Iterator<WeakReference<Activity>> iter = activities.iterator(); iter.hasNext(); ) {
                Activity activity = iter.next().get();
                if (activity != null) {
                    activity.finish();
                }
                iter.remove();
            }
        }
    }

    /**
     * Finishes and removes each live activity that is not a HomeActivity. HomeActivity entries and
     * cleared references stay in the list.
     */
    public final synchronized void finishActivitiesExceptHome() {
        if (activities != null) {
            for (final Iterator<WeakReference<Activity>> iter = activities.iterator(); iter.hasNext(); ) {
                Activity activity = iter.next().get();
                if (activity != null && !(activity instanceof HomeActivity)) {
                    activity.finish();
                    iter.remove();
                }
            }
        }
    }

    /**
     * Returns the installed versionCode as a string, or "0" if the lookup throws. It reads
     * appContext, so onCreate must have run first.
     */
    public static String getVersionCode() {
        String versionCode = "0";
        try {
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns the versionName for the given context's package, or an empty string if the lookup
     * throws.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Uses reflection to replace the static Typeface.SANS_SERIF field with the Helvetica typeface
     * from FontManager, so code that reads SANS_SERIF afterwards gets that font. If the field is
     * missing or cannot be written, the stack trace is printed and the default stays.
     */
    public static void setSystemTypeface() {
        Typeface typeface = FontManager.getInstance().getTypeface(FontType.HELVETICA);
        try {
            Field field = Typeface.class.getDeclaredField("SANS_SERIF");
            field.setAccessible(true);
            field.set(null, typeface);
            AppLogger.info("STARTTIME", "PostApplication setTypeface() success");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}

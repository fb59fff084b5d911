package com.leo.post.ui.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps track of the screen in front: the last resumed activity and, while an editor is open, the
 * studio (a BaseStudioActivity) attached after its onResume. References are weak, so no screen
 * outlives its finish.
 */
public final class StudioHelper {

    private static WeakReference<Activity> resumedActivity;
    private static WeakReference<Activity> attachedStudio;

    private StudioHelper() {
    }

    public static void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<Activity>(activity);
        // Any other screen in front means no studio is in use.
        attachedStudio = null;
    }

    public static void attach(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        resumedActivity = new WeakReference<Activity>(activity);
        attachedStudio = new WeakReference<Activity>(activity);
    }

    public static Activity getResumedActivity() {
        return resumedActivity == null ? null : resumedActivity.get();
    }

    public static Activity getAttachedStudio() {
        Activity studio = attachedStudio == null ? null : attachedStudio.get();
        return studio == null || studio.isFinishing() ? null : studio;
    }
}

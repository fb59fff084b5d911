package com.leo.analytics;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test support: Robolectric keeps static fields from one test to the next, so each app start
 * (HostApplication) first drops the analytics, update and stat SDK singletons an earlier start
 * left behind (the sign-in SDK's too), as a new process would have none.
 */
public final class SdkSingletons {

    private static final String[][] FIELDS = {
            {"com.leo.analytics.LeoAgent", "mTracker"},
            {"com.leo.analytics.LeoTracker", "instance"},
            {"com.leo.analytics.util.PreferenceHelper", "instance"},
            {"com.leo.analytics.config.SdkConfiguration", "instance"},
            {"com.leo.analytics.config.EventGenerator", "instance"},
            {"com.leo.analytics.config.DataCenter", "instance"},
            {"com.leo.analytics.config.EventCollector", "instance"},
            {"com.leo.analytics.config.LaunchChecker", "instance"},
            {"com.leo.analytics.update.UpdateManager", "instance"},
            {"com.leo.post.app.update.UpdateNotifier", "instance"},
            {"com.leo.stat.StatService", "store"},
            {"com.leo.stat.internal.StoreFactory", "instance"},
            {"com.velvilix.mega.LeoMegaManager", "instance"},
            {"com.velvilix.mega.internal.ConfigManager", "instance"},
            {"com.velvilix.mega.internal.TokenManager", "instance"},
            {"com.velvilix.mega.internal.account.LoginHandler", "instance"},
            {"com.velvilix.mega.internal.utils.LeoMegaConnectionManager", "instance"},
    };

    private SdkSingletons() {
    }

    public static void reset() {
        for (String[] entry : FIELDS) {
            try {
                Field field = Class.forName(entry[0]).getDeclaredField(entry[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot reset " + entry[0] + "." + entry[1], e);
            }
        }
        // FileProvider keeps the roots it read, with an earlier start's folders, per authority.
        try {
            Field cache = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
            cache.setAccessible(true);
            cache.set(null, new java.util.HashMap<>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset FileProvider.sCache", e);
        }
    }

    /** Runs the main looper until the condition holds (other threads at work meanwhile), for up to 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

package com.leo.analytics;

import java.lang.reflect.Field;

/**
 * Test support: Robolectric keeps static fields from one test class to the next, so a test that
 * starts the analytics, update or stat SDK first drops the singletons an earlier test (or the
 * app's start) left behind.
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
    }
}

package com.velvilix.mega.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Written for this project (the class was missing): the sign-in SDK's own preferences (service
 * token and its times, cached configuration).
 */
public final class PrefUtils {
    private static final String PREFS_NAME = "leo_mega_prefs";

    private PrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static Long get(Context context, String key, long defValue) {
        return Long.valueOf(prefs(context).getLong(key, defValue));
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}

package com.velvilix.mega.internal.utils;

import android.util.Log;

/**
 * Written for this project (the class was missing): the sign-in SDK's logger. priority is an
 * android.util.Log level (3 DEBUG, 4 INFO, ...); a throwable, when given, is logged with its stack.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(int priority, String tag, String msg, Throwable tr) {
        if (tr != null) {
            msg = msg + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, msg);
    }
}

package com.leo.stat.internal;

import android.util.Log;

/**
 * The stat SDK's log, filtered by a level like android.util.Log's priorities (StatService
 * .setsDebugLevel): a message shows when its priority is at least the level.
 */
public final class Logger {

    private static int level = Log.WARN;

    private Logger() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    static boolean isTraceEnabled() {
        return level <= Log.VERBOSE;
    }

    /**
     * @param verbose true for call tracing (VERBOSE); false for something that went wrong (WARN)
     */
    public static void trace(boolean verbose, String tag, String msg) {
        int priority = verbose ? Log.VERBOSE : Log.WARN;
        if (level <= priority) {
            Log.println(priority, tag, msg);
        }
    }

    public static void trace(String tag, String msg, Throwable t) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg, t);
        }
    }

    public static void debug(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }
}

package com.velvilix.mega.internal.utils;

/**
 * Written for this project (the class was missing): the name part of the SDK uses for its logger;
 * it logs through LogUtils.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(int priority, String tag, String msg, Throwable tr) {
        LogUtils.log(priority, tag, msg, tr);
    }
}

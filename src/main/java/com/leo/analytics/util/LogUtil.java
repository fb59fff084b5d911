/*
 * Wrappers around android.util.Log that drop a message unless the agent's debug level is at or
 * below the message's priority. The Android priorities rise from VERBOSE through DEBUG and INFO to
 * ERROR, so setting the level to DEBUG shows debug, info and error messages but hides verbose
 * ones.
 */
package com.leo.analytics.util;

import android.util.Log;

import com.leo.analytics.LeoAgent;

public class LogUtil {
    public static void error(String tag, String msg) {

        if (LeoAgent.getDebugLevel() <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {

        if (LeoAgent.getDebugLevel() <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {

        if (LeoAgent.getDebugLevel() <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {

        if (LeoAgent.getDebugLevel() <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }
}

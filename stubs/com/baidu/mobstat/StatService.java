/*
 * Stand-in for Baidu Mobile Stat (com.baidu.mobstat), which no registry serves; written from the
 * project's callers. A plain event store that lets the app run: it keeps the settings and the
 * events in memory (getEvents) and logs them, sending nothing anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {

    private static final String TAG = "StatService";

    private static String appKey;
    private static String appChannel;
    private static int sessionTimeOut;
    private static boolean on;
    private static SendStrategyEnum sendStrategy;
    private static int sendInterval;
    private static boolean onlyWifi;
    private static int logSenderDelay;
    private static final List<String[]> EVENTS = Collections.synchronizedList(new ArrayList<String[]>());

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        appChannel = channel;
    }

    /** Seconds in the background after which a new session starts. */
    public static void setSessionTimeOut(int seconds) {
        sessionTimeOut = seconds;
    }

    /** Turns on the given automatic reports (a bit mask); any non-zero value switches them on here. */
    public static void setOn(Context context, int flags) {
        on = flags != 0;
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean wifiOnly) {
        sendStrategy = strategy;
        sendInterval = interval;
        onlyWifi = wifiOnly;
    }

    /** Seconds to wait before sending logs. */
    public static void setLogSenderDelayed(int seconds) {
        logSenderDelay = seconds;
    }

    /** Records an event with its label. */
    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new String[]{eventId, label});
        Log.d(TAG, "event " + eventId + " [" + label + "] key=" + appKey + " channel=" + appChannel);
    }

    /** The events recorded so far, each {eventId, label}. */
    public static List<String[]> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<String[]>(EVENTS);
        }
    }
}

/*
 * Stand-in for Google Play services measurement (com.google.android.gms.measurement), which no
 * registry serves; written from the project's one caller, app/Analytics.java, which calls an
 * internal class of it by its short (obfuscated) name bf: bf.a(context) gives the app's instance,
 * whose field a logs events by name. Here the events are kept in memory (getEvents) and logged.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class bf {

    private static bf instance;

    /** The event logger. */
    public final EventLogger a = new EventLogger();

    /** The instance for the app. */
    public static synchronized bf a(Context context) {
        if (instance == null) {
            instance = new bf();
        }
        return instance;
    }

    public static class EventLogger {
        private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        /** Logs the event name with its parameters (may be null). */
        public void a(String name, Bundle params) {
            events.add(name);
            Log.d("Measurement", "event " + name + (params != null ? " " + params : ""));
        }

        /** The event names logged so far. */
        public List<String> getEvents() {
            synchronized (events) {
                return new ArrayList<String>(events);
            }
        }
    }
}

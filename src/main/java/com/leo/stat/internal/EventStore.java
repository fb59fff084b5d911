package com.leo.stat.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The events not yet packaged, with the app version they were recorded under. Its text form
 * (toString) is what the cache file holds and load reads back.
 */
public class EventStore {

    /**
     * Who the events belong to; written into every upload package.
     */
    public interface Callback {
        String getAppId();

        String getMarketId();
    }

    private final String currentVersion;
    private String appVersion;
    private final List<JSONObject> events = new ArrayList<JSONObject>();

    EventStore(String currentVersion) {
        this.currentVersion = currentVersion;
        this.appVersion = currentVersion;
    }

    /**
     * @param label may be null
     */
    public synchronized void add(String id, String label) {
        JSONObject event = new JSONObject();
        try {
            event.put("id", id);
            event.put("label", label == null ? JSONObject.NULL : label);
            event.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        events.add(event);
    }

    public synchronized int getEventCount() {
        return events.size();
    }

    public synchronized String getAppVersion() {
        return appVersion;
    }

    /**
     * Adds the events of a saved text form and takes its app version; bad text is ignored.
     */
    public synchronized void load(String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            appVersion = json.optString("v", appVersion);
            JSONArray list = json.optJSONArray("e");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject event = list.optJSONObject(i);
                    if (event != null) {
                        events.add(event);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.trace(false, "com.leo.stat.internal.EventStore", "bad cache: " + e.getMessage());
        }
    }

    /**
     * Empties the store; what comes next belongs to the running app version.
     */
    public synchronized void clear() {
        events.clear();
        appVersion = currentVersion;
    }

    synchronized JSONArray eventsJson() {
        JSONArray list = new JSONArray();
        for (JSONObject event : events) {
            list.put(event);
        }
        return list;
    }

    @Override
    public synchronized String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("v", appVersion);
            json.put("e", eventsJson());
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}

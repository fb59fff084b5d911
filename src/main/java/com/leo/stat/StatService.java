package com.leo.stat;

import android.content.Context;

import com.leo.stat.internal.DataStore;
import com.leo.stat.internal.EventStore;
import com.leo.stat.internal.Logger;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Front of the stat SDK: set the app and market ids, initialize once, then record events. Events
 * go into the SDK's DataStore, which caches them and uploads them to the stat server a little after
 * start-up, every UPLOAD_TRIGGER_MS and when the network comes back.
 */
public class StatService {

    static final int STARTUP_TRIGGER_MS = 10 * 1000;
    static final int UPLOAD_TRIGGER_MS = 30 * 60 * 1000;
    static final String DEFAULT_HOST = "stat.stats-vendor.example";
    /**
     * System property naming a server that stands in for the stat server (a base URL such as
     * "http://host:port"); unset on a device.
     */
    static final String SERVER_PROPERTY = "leo.server";

    private static String appId = "";
    private static String marketId = "";
    private static StatStore store;

    public static void setAppId(String id) {
        appId = id == null ? "" : id;
    }

    public static void setMarketId(String id) {
        marketId = id == null ? "" : id;
    }

    /**
     * @param level the least android.util.Log priority that is logged
     */
    public static void setsDebugLevel(int level) {
        Logger.setLevel(level);
    }

    /**
     * Starts the SDK; later calls do nothing.
     */
    public static synchronized void initialize(Context context) {
        if (store != null) {
            return;
        }
        try {
            store = new StatStore(context, appId, new DataStore.FastUploadConfig(uploadUrl(),
                    STARTUP_TRIGGER_MS, UPLOAD_TRIGGER_MS), new Ids());
        } catch (MalformedURLException e) {
            Logger.trace("StatService", "bad upload URL", e);
        }
    }

    /**
     * @param label may be null
     */
    public static void onEvent(Context context, String eventId, String label) {
        StatStore current = store;
        if (current == null) {
            Logger.trace(false, "StatService", "onEvent before initialize: " + eventId);
            return;
        }
        current.addEvent(eventId, label);
    }

    static URL uploadUrl() throws MalformedURLException {
        String host = DEFAULT_HOST;
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.trim().length() > 0) {
            host = server.trim().replaceFirst("^[a-zA-Z]+://", "").replaceFirst("/.*$", "");
        }
        String id;
        try {
            id = java.net.URLEncoder.encode(appId, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            id = appId;
        }
        return new URL(String.format("http://%s/leostat/%s/upload", host, id));
    }

    private static final class Ids implements EventStore.Callback {
        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getMarketId() {
            return marketId;
        }
    }

    private static final class StatStore extends DataStore {
        StatStore(Context context, String key, UploadConfig config, EventStore.Callback callback) {
            super(context, key, config, callback);
        }
    }
}

package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.request.UploadRequest;
import com.leo.analytics.transport.HttpCallback;
import com.leo.analytics.transport.HttpClient;
import com.leo.analytics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Files event records by the server's strategy for their type (SdkConfiguration.getStrategy: index
 * 0 "es", 1 "ls", 2 "cs" for types 0 device info, 1 launch, 2 custom):
 * 0 the cached log (sent once a day or on wifi), 1 the period log (sent every upload interval),
 * 2 sent at once, with the encoded device info as header, and kept in the cached log if that fails.
 */
public class EventCollector {

    public static final int TYPE_DEVICE_INFO = 0;
    public static final int TYPE_LAUNCH = 1;
    public static final int TYPE_CUSTOM = 2;

    private static final int STRATEGY_CACHED = 0;
    private static final int STRATEGY_PERIOD = 1;
    private static final int STRATEGY_REALTIME = 2;

    private static EventCollector instance;

    private final LeoTracker tracker;

    private EventCollector(LeoTracker tracker) {
        this.tracker = tracker;
    }

    public static synchronized EventCollector getInstance(LeoTracker tracker) {
        if (instance == null) {
            instance = new EventCollector(tracker);
        }
        return instance;
    }

    public void addEventByType(int type, JSONObject record, int epochDay) {
        addEvent(null, type, record, epochDay);
    }

    /**
     * @param code the event code, or null when the record carries none
     */
    public void addEvent(String code, int type, JSONObject record, int epochDay) {
        if (record == null) {
            return;
        }
        try {
            record.put("t", type);
            record.put("d", epochDay);
            if (code != null && !record.has("ec")) {
                record.put("ec", code);
            }
        } catch (JSONException e) {
            LogUtil.error("EventCollector", "addEvent: " + e.getMessage());
        }
        final String line = record.toString();
        int strategy = tracker.getSdkConfiguration().getStrategy(type);
        LogUtil.debug("EventCollector", "type=" + type + "; strategy=" + strategy + "; " + line);
        final DataCenter dataCenter = DataCenter.getInstance(tracker);
        switch (strategy) {
            case STRATEGY_CACHED:
                dataCenter.writeCacheLog(line);
                break;
            case STRATEGY_REALTIME:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendNow(dataCenter, line);
                    }
                }, "leosdk-event").start();
                break;
            case STRATEGY_PERIOD:
            default:
                dataCenter.writePeriodLog(line);
                break;
        }
    }

    private void sendNow(final DataCenter dataCenter, final String line) {
        UploadRequest request = new UploadRequest(tracker.getSdkConfiguration().getLogUrl(), line);
        HttpClient.postWithDevice(request, new HttpCallback() {
            @Override
            public void onSuccess(String responseData) {
                LogUtil.verbose("EventCollector", "event sent: " + line);
            }

            @Override
            public void onFailure(int statusCode, String responseData) {
                LogUtil.debug("EventCollector", "send failed (" + statusCode + "), keep it in the cached log");
                dataCenter.writeCacheLog(line);
            }
        }, tracker.getEncodedDeviceInfo());
    }
}

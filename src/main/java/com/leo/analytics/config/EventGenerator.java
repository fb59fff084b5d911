package com.leo.analytics.config;

import android.content.Context;
import android.util.Base64;

import com.leo.analytics.LeoAgent;
import com.leo.analytics.LeoTracker;
import com.leo.analytics.util.CommonUtil;
import com.leo.analytics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the SDK's event records: custom events and the device-info record made of the
 * CommonUtil device getters. A record is a JSONObject that EventCollector completes and writes as
 * one log line.
 */
public class EventGenerator {

    private static EventGenerator instance;

    private final LeoTracker tracker;
    private final Context context;
    private final String market;
    private final String app;

    private EventGenerator(LeoTracker tracker, Context context, String market, String app) {
        this.tracker = tracker;
        this.context = context.getApplicationContext();
        this.market = market;
        this.app = app;
    }

    /**
     * The arguments of the first call are kept.
     */
    public static synchronized EventGenerator getInstance(LeoTracker tracker, Context context, String market, String app) {
        if (instance == null) {
            instance = new EventGenerator(tracker, context, market, app);
        }
        return instance;
    }

    /**
     * A custom event: its code and label, with the time and the network it happened on.
     */
    public JSONObject buildCustomEvent(String code, String label) {
        JSONObject record = new JSONObject();
        try {
            record.put("ec", code);
            record.put("el", label == null ? "" : label);
            record.put("ts", System.currentTimeMillis());
            record.put("nt", safe(new Getter() {
                public String get() {
                    return CommonUtil.getNetworkType(context);
                }
            }));
        } catch (JSONException e) {
            LogUtil.error("EventGenerator", "buildCustomEvent: " + e.getMessage());
        }
        return record;
    }

    /**
     * The device-info record: app, market and SDK, device ids, hardware, system and network.
     */
    public JSONObject buildDeviceInfoEvent() {
        JSONObject record = new JSONObject();
        try {
            record.put("ai", app);
            record.put("mk", market);
            record.put("sv", LeoAgent.getSDKVersion());
            record.put("av", tracker.getAppVersionName());
            record.put("vc", tracker.getAppVersionCode());
            record.put("mi", safe(new Getter() {
                public String get() {
                    return CommonUtil.getDeviceUuid(context);
                }
            }));
            record.put("im", safe(new Getter() {
                public String get() {
                    return CommonUtil.getImei(context);
                }
            }));
            record.put("is", safe(new Getter() {
                public String get() {
                    return CommonUtil.getImsi(context);
                }
            }));
            record.put("mf", CommonUtil.getManufacturer());
            record.put("md", CommonUtil.getModel());
            record.put("os", CommonUtil.getOsVersion());
            record.put("dv", CommonUtil.getDisplayVersion());
            record.put("sr", CommonUtil.getScreenResolution(context));
            record.put("sd", CommonUtil.getScreenDensity(context));
            record.put("ln", CommonUtil.getLanguage());
            record.put("tz", CommonUtil.getTimeZoneOffset());
            record.put("nt", safe(new Getter() {
                public String get() {
                    return CommonUtil.getNetworkType(context);
                }
            }));
            record.put("so", CommonUtil.getSimOperator(context));
            record.put("sc", safe(new Getter() {
                public String get() {
                    return CommonUtil.getSimCountry(context);
                }
            }));
            record.put("ss", safe(new Getter() {
                public String get() {
                    return CommonUtil.getWifiSsid(context);
                }
            }));
            record.put("lc", CommonUtil.getLastLocation(tracker, context));
            record.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtil.error("EventGenerator", "buildDeviceInfoEvent: " + e.getMessage());
        }
        return record;
    }

    /**
     * The device-info record as one line that fits an HTTP header: Base64 of its JSON text.
     */
    public String toRecordLine() {
        String json = buildDeviceInfoEvent().toString();
        try {
            return Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        }
    }

    private interface Getter {
        String get();
    }

    /**
     * A getter the system may refuse (a permission not granted, no such service) gives "null".
     */
    private static String safe(Getter getter) {
        try {
            String value = getter.get();
            return value == null ? "null" : value;
        } catch (Exception e) {
            return "null";
        }
    }
}

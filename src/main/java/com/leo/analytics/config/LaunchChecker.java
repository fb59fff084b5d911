package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.util.FileUtil;
import com.leo.analytics.util.LogUtil;
import com.leo.analytics.util.PreferenceHelper;

/**
 * Tells app launches from returns: a resume more than SESSION_TIMEOUT_MS after the last pause
 * starts a new session, which is logged as a launch event whose label is the length in seconds of
 * the session before it. The device-info record is logged once a day, at the first launch.
 */
public class LaunchChecker {

    static final long SESSION_TIMEOUT_MS = 30 * 1000L;

    private static LaunchChecker instance;

    private final LeoTracker tracker;

    private LaunchChecker(LeoTracker tracker) {
        this.tracker = tracker;
    }

    public static synchronized LaunchChecker getInstance(LeoTracker tracker) {
        if (instance == null) {
            instance = new LaunchChecker(tracker);
        }
        return instance;
    }

    public void checkLaunch() {
        PreferenceHelper prefs = tracker.getPreferenceHelper();
        long now = System.currentTimeMillis();
        long lastShow = prefs.getLastShow();
        long lastHide = prefs.getLastHide();
        // still the same session when the app comes back soon after it was hidden
        if (lastHide >= lastShow && lastShow != 0 && now - lastHide <= SESSION_TIMEOUT_MS) {
            LogUtil.verbose("LaunchChecker", "resume within the session");
            return;
        }
        long lastSessionSeconds = (lastShow != 0 && lastHide > lastShow) ? (lastHide - lastShow) / 1000 : 0;
        prefs.setLastShow(now);
        int today = FileUtil.getEpochDay();
        EventGenerator generator = tracker.getDataCenter();
        EventCollector collector = tracker.getLaunchChecker();
        LogUtil.debug("LaunchChecker", "new launch, last session " + lastSessionSeconds + "s");
        collector.addEvent("launch", EventCollector.TYPE_LAUNCH,
                generator.buildCustomEvent("launch", String.valueOf(lastSessionSeconds)), today);
        if (prefs.getLastCheckDeviceInfo() != today) {
            collector.addEventByType(EventCollector.TYPE_DEVICE_INFO, generator.buildDeviceInfoEvent(), today);
            prefs.setLastCheckDeviceInfo(today);
        }
    }

    public void recordHide() {
        tracker.getPreferenceHelper().setLastHide(System.currentTimeMillis());
    }
}

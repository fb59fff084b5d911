package com.leo.analytics;

import static com.leo.analytics.SdkSingletons.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.leo.analytics.config.EventCollector;
import com.leo.analytics.config.SdkConfiguration;
import com.leo.analytics.update.UpdateManager;
import com.leo.analytics.util.CommonUtil;
import com.leo.post.app.update.UpdateActivity;
import com.leo.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Map;

/**
 * The analytics SDK as the app's start sets it up (Analytics.init), against the stand-in server:
 * the config check, a custom event sent at once, and the update check that finds the server's
 * release.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    static SdkConfiguration config() {
        return LeoTracker.getInstance(null, null, null).getSdkConfiguration();
    }

    /** The server's sdk-config.json has custom events (strategy 2, "cs") sent at once; the default is 1. */
    static boolean configApplied() {
        return config().getStrategy(EventCollector.TYPE_CUSTOM) == 2;
    }

    @Test
    public void startChecksTheSdkConfig() throws Exception {
        waitFor("config reply", UpdateCheckTest::configApplied);
        assertEquals(server.getBaseUrl() + "/logupload/postto", config().getLogUrl());
        Map<String, String> check = server.configChecks.get(server.configChecks.size() - 1);
        assertEquals("postto", check.get("ai"));
        assertEquals("1.0", check.get("av"));
        assertEquals(CommonUtil.getDeviceUuid(RuntimeEnvironment.getApplication()), check.get("mi"));
    }

    @Test
    public void customEventReachesTheServerWithTheDevice() throws Exception {
        waitFor("config reply", UpdateCheckTest::configApplied);
        String label = "photo-" + System.nanoTime();
        LeoAgent.addEvent("save_work", label);
        waitFor("event upload", () -> event(label) != null);
        assertEquals("save_work", event(label).get("ec").getAsString());
        JsonObject device = server.devices.get(CommonUtil.getDeviceUuid(RuntimeEnvironment.getApplication()));
        assertNotNull(device);
        assertEquals("postto", device.get("ai").getAsString());
    }

    @Test
    public void updateCheckFindsTheServersRelease() throws Exception {
        LeoAgent.checkUpdate();
        UpdateManager manager = LeoAgent.getUpdateManager();
        waitFor("update found", () -> "Faster saving".equals(String.valueOf(manager.getFeatureString()).trim()));
        assertEquals("2.0", manager.getVersion());
        assertTrue(LeoAgent.isUpdateAvailable());
        assertTrue(server.requests.contains("POST /postto/upgrade/1/d/P33D000007.html"));
    }

    @Test
    public void anAutomaticCheckWithTheAppInTheBackgroundNotifiesAndATapOpensTheUpdateScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // No screen is open: the check that the start schedules finds the release and posts it.
        waitFor("update notification", () -> posted(notifications));
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New version 2.0 found", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        posted.contentIntent.send();
        waitFor("update screen", () -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && started.getIntExtra("_layout_type_", -1) == 4
                    && UpdateActivity.class.getName().equals(started.getComponent().getClassName());
        });
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aReminderShowsTheOfferAgainAsOftenAsTheReleaseAsks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitFor("update notification", () -> posted(notifications));
        long first = shadowOf(notifications).getAllNotifications().get(0).when;
        // Four hours on, the regular check finds the same release (and fetches its notes) and leaves the offer to the reminder.
        long notes = whatsNewRequests();
        alarm(app, 4, "check_update_alarm").send();
        waitFor("regular check", () -> posted(notifications) && whatsNewRequests() > notes);
        // A day on (the release asks for one reminder a day, once): the offer comes back.
        alarm(app, 24, "action_show_remind_tip").send();
        waitFor("the reminder", () -> posted(notifications) && shadowOf(notifications).getAllNotifications().get(0).when > first);
        long second = shadowOf(notifications).getAllNotifications().get(0).when;
        // The next day: the reminder was had, so the reminders end.
        alarm(app, 24, "action_show_remind_tip").send();
        waitFor("the reminders' end", () -> posted(notifications) && alarm(app, 24, "action_show_remind_tip") == null);
        assertEquals(second, shadowOf(notifications).getAllNotifications().get(0).when);
    }

    static long whatsNewRequests() {
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.contains(" /postto/whatsnew/")).count();
        }
    }

    /** The alarm set to go off every so many hours with the action (after the package name), if any. */
    static PendingIntent alarm(Application app, int hours, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.getIntervalMs() == hours * 3600 * 1000L
                    && shadowOf(alarm.operation).getSavedIntent().getAction().equals(app.getPackageName() + action)) {
                return alarm.operation;
            }
        }
        return null;
    }

    /** Lets the clock run a little; true when the update notification is up. */
    static boolean posted(NotificationManager notifications) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(notifications).getAllNotifications().size() > 0;
    }

    static JsonObject event(String label) {
        for (JsonObject e : server.events("postto")) {
            if (e.has("el") && label.equals(e.get("el").getAsString())) {
                return e;
            }
        }
        return null;
    }
}

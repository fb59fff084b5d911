/*
 * Checks that events given to StatService are uploaded to the shared test server. The test records
 * two events, one with a label unique to the run. It advances the main looper past the start-up
 * trigger delay, then polls until a received stat package holds that label, and checks that
 * package's app name, market and events. packageWith does the search while holding the lock of the
 * server's package list.
 */
package com.leo.stat;

import static com.leo.analytics.SdkSingletons.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.leo.post.R;
import com.leo.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Events given to the stat SDK (started by the app's start) reach the stand-in server as one
 * package after the start-up delay.
 */
@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {

    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void eventsAreUploadedAfterTheStartupDelay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix makes the label unique, so packages left by earlier uploads in the
        // same run cannot match.
        String label = "wechat-" + System.nanoTime();
        StatService.onEvent(app, "share", label);
        StatService.onEvent(app, "save", null);
        // Idling one second past STARTUP_TRIGGER_MS lets the delayed trigger run; waitFor then
        // polls until the package has arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StatService.STARTUP_TRIGGER_MS + 1000));
        waitFor("stat upload", () -> packageWith(server, label) != null);
        JsonObject pkg = packageWith(server, label);
        assertEquals(app.getString(R.string.skyfall_name), pkg.get("app").getAsString());
        assertEquals("P33D000007", pkg.get("market").getAsString());
        // The second event has a null label, so it is found by its id in the serialized events,
        // not through packageWith.
        assertTrue(pkg.toString(), pkg.get("events").toString().contains("\"id\":\"save\""));
    }

    public static JsonObject packageWith(StandInServer server, String label) {
        // Holds the list's monitor while iterating, so additions made under the same lock cannot
        // interleave with the loop.
        synchronized (server.statPackages) {
            for (JsonObject pkg : server.statPackages) {
                for (JsonElement e : pkg.getAsJsonArray("events")) {
                    JsonElement l = e.getAsJsonObject().get("label");
                    // Skips events whose label is missing or JSON null, like the "save" event,
                    // instead of failing in getAsString.
                    if (l != null && !l.isJsonNull() && label.equals(l.getAsString())) {
                        return pkg;
                    }
                }
            }
        }
        return null;
    }
}

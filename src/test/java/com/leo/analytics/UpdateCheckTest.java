package com.leo.analytics;

import static com.leo.analytics.SdkSingletons.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.leo.analytics.config.EventCollector;
import com.leo.analytics.config.SdkConfiguration;
import com.leo.analytics.update.UpdateManager;
import com.leo.analytics.util.CommonUtil;
import com.leo.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    static JsonObject event(String label) {
        for (JsonObject e : server.events("postto")) {
            if (e.has("el") && label.equals(e.get("el").getAsString())) {
                return e;
            }
        }
        return null;
    }
}

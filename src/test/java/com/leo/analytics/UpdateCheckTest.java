package com.leo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.leo.analytics.update.IUIHelper;
import com.leo.analytics.update.UpdateManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The analytics SDK against a small local server: the config check at start, a custom event sent
 * at once (the config says so), and a user's update check that finds no update, then one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckTest {

    private HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<byte[]> eventBodies = Collections.synchronizedList(new ArrayList<byte[]>());
    private final List<String> deviceHeaders = Collections.synchronizedList(new ArrayList<String>());
    private volatile String upgradeReply = "{\"code\":0,\"data\":{\"release_type\":0}}";
    private String base;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                byte[] body = readAll(ex.getRequestBody());
                requests.add(ex.getRequestMethod() + " " + path);
                String reply;
                if (path.equals("/postto/config")) {
                    reply = "{\"code\":0,\"data\":{\"ci\":86400,\"ui\":14400,\"es\":0,\"ls\":0,\"cs\":2,"
                            + "\"l\":\"" + base + "/events/postto\"}}";
                } else if (path.startsWith("/postto/upgrade/")) {
                    reply = upgradeReply;
                } else if (path.startsWith("/events/")) {
                    eventBodies.add(body);
                    deviceHeaders.add(ex.getRequestHeaders().getFirst("device"));
                    reply = "ok";
                } else if (path.startsWith("/content/")) {
                    reply = "<b>Faster</b>";
                } else {
                    reply = "";
                }
                byte[] bytes = reply.getBytes("UTF-8");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("leo.server", base);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("leo.server");
    }

    @Test
    public void configEventAndUpdateCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the SDK looks at the free space of the data partition, which Robolectric reports as empty
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        SdkSingletons.reset();
        LeoAgent.init(app, "P33D000007", "postto");
        waitFor("config check", new Condition() {
            public boolean met() {
                return LeoAgent.getBestServerDomain() != null
                        && (base + "/events/postto").equals(LeoTrackerAccess.logUrl());
            }
        });
        assertTrue(requests.contains("POST /postto/config"));

        // a custom event: the config's "cs" 2 sends it at once, with the device info as header
        LeoAgent.addEvent("save_work", "photo");
        waitFor("event upload", new Condition() {
            public boolean met() {
                return !eventBodies.isEmpty();
            }
        });
        String line = decode(eventBodies.get(0));
        assertTrue(line, line.contains("\"ec\":\"save_work\"") && line.contains("\"el\":\"photo\""));
        assertNotNull(deviceHeaders.get(0));

        final FakeUi ui = new FakeUi();
        LeoAgent.initUpdateEngine(ui, true, false);
        shadowOf(Looper.getMainLooper()).idle();

        LeoAgent.checkUpdate();
        waitFor("no update", new Condition() {
            public boolean met() {
                return ui.states.contains("3");
            }
        });
        assertEquals("0", ui.states.get(0));
        assertTrue(requests.contains("POST /postto/upgrade/1/d/P33D000007.html"));

        upgradeReply = "{\"code\":0,\"data\":{\"release_type\":1,\"version\":\"2.0\",\"v_code\":200,"
                + "\"size\":1000,\"content_url\":\"" + base + "/content\","
                + "\"download\":[{\"mt\":\"direct\",\"url\":\"" + base + "/files/app.apk\"}]}}";
        ui.states.clear();
        LeoAgent.checkUpdate();
        waitFor("update found", new Condition() {
            public boolean met() {
                return ui.states.contains("4/1");
            }
        });
        UpdateManager manager = LeoAgent.getUpdateManager();
        assertEquals("2.0", manager.getVersion());
        assertEquals("<b>Faster</b>", manager.getFeatureString().trim());
        assertTrue(LeoAgent.isUpdateAvailable());
    }

    /** Takes the 2-byte header and the padding out of an encoded body and unzips the rest. */
    private static String decode(byte[] data) throws IOException {
        int offset = data[0];
        int pad = data[1];
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        gz.write(data, 2, offset);
        gz.write(data, 2 + offset + pad, data.length - 2 - offset - pad);
        return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(gz.toByteArray()))), "UTF-8");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    interface Condition {
        boolean met();
    }

    private static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static final class LeoTrackerAccess {
        static String logUrl() {
            return LeoTracker.getInstance(null, null, null).getSdkConfiguration().getLogUrl();
        }
    }

    /** Records the states the engine reports, as "type" or "type/param" when param is not 0. */
    static final class FakeUi implements IUIHelper {
        final List<String> states = Collections.synchronizedList(new ArrayList<String>());
        int type;
        int param;

        @Override
        public void setManager(UpdateManager manager) {
        }

        @Override
        public void onNewState(int type, int param) {
            this.type = type;
            this.param = param;
            states.add(param == 0 ? String.valueOf(type) : type + "/" + param);
        }

        @Override
        public void onProgress(int done, int total) {
        }

        @Override
        public int getLayoutType() {
            return type;
        }

        @Override
        public int getLayoutParam() {
            return param;
        }

        @Override
        public void onBusy() {
        }

        @Override
        public void onUpdateChannel(int channel) {
        }
    }
}

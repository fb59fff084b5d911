package com.leo.post.app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.leo.analytics.SdkSingletons;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.PostApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A user asks for an update check (Settings' row calls Analytics.checkUpdate): the update screen
 * shows the checking state, then the new version with its notes; "Update now" downloads the APK
 * from the server named in the reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UpdateScreenTest.TestApp.class)
public class UpdateScreenTest {

    static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());
    static HttpServer server;
    static String base;

    /** The app, started against a local update server (the SDK reads the "leo.server" property). */
    public static class TestApp extends PostApplication {
        @Override
        public void onCreate() {
            // Robolectric reports no blocks for the data partition, whose free share the SDK reads
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
            startServer();
            SdkSingletons.reset();
            super.onCreate();
        }
    }

    static synchronized void startServer() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                REQUESTS.add(ex.getRequestMethod() + " " + path);
                byte[] body;
                if (path.startsWith("/postto/upgrade/")) {
                    body = ("{\"code\":0,\"data\":{\"release_type\":1,\"version\":\"2.0\",\"v_code\":200,\"size\":1000,"
                            + "\"content_url\":\"" + base + "/notes\","
                            + "\"download\":[{\"mt\":\"direct\",\"url\":\"" + base + "/files/postto.apk\"}]}}").getBytes("UTF-8");
                } else if (path.startsWith("/notes/")) {
                    body = "Faster saving".getBytes("UTF-8");
                } else if (path.startsWith("/files/")) {
                    body = new byte[1000];
                } else {
                    body = "{}".getBytes("UTF-8");
                }
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("leo.server", base);
    }

    @Test
    public void checkShowsNewVersionAndDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();

        Analytics.checkUpdate();
        Intent checking = null;
        Intent available = null;
        long end = System.currentTimeMillis() + 15000;
        while (available == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                int type = started.getIntExtra("_layout_type_", -1);
                if (type == 0) {
                    checking = started;
                } else if (type == 4) {
                    available = started;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("checking screen", checking);
        assertNotNull("update screen", available);
        assertEquals(UpdateActivity.class.getName(), available.getComponent().getClassName());

        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, available).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.update_title);
        TextView message = (TextView) activity.findViewById(R.id.update_message);
        Button update = (Button) activity.findViewById(R.id.update_positive);
        assertEquals("New version 2.0 found", title.getText().toString());
        assertEquals("Faster saving", message.getText().toString().trim());
        assertEquals("Update now", update.getText().toString());

        update.performClick();
        end = System.currentTimeMillis() + 15000;
        while (!REQUESTS.contains("GET /files/postto.apk") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(REQUESTS.toString(), REQUESTS.contains("GET /files/postto.apk"));
    }
}

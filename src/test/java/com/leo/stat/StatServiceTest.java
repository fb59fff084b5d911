package com.leo.stat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.leo.analytics.SdkSingletons;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Events given to the stat SDK are cached and, after the start-up delay, posted to the stat
 * server as one package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatServiceTest {

    private HttpServer server;
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                uploads.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + out.toString("UTF-8"));
                ex.sendResponseHeaders(200, -1);
                ex.close();
            }
        });
        server.start();
        System.setProperty("leo.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("leo.server");
    }

    @Test
    public void eventsAreCachedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkSingletons.reset();
        StatService.setAppId("postto");
        StatService.setMarketId("P33D000007");
        StatService.initialize(app);
        StatService.onEvent(app, "share", "wechat");
        StatService.onEvent(app, "save", null);
        shadowOf(Looper.getMainLooper()).idle();

        final File cache = new File(app.getCacheDir(), "__leostat_cache_package");
        long end = System.currentTimeMillis() + 10000;
        while (!(cache.exists() && cache.length() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("snapshot written", cache.exists());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StatService.STARTUP_TRIGGER_MS + 1000));
        end = System.currentTimeMillis() + 15000;
        while (uploads.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("uploaded", !uploads.isEmpty());
        String upload = uploads.get(0);
        assertTrue(upload, upload.startsWith("POST /leostat/postto/upload "));
        assertTrue(upload, upload.contains("\"share\"") && upload.contains("\"wechat\"") && upload.contains("\"save\"")
                && upload.contains("P33D000007"));
    }
}

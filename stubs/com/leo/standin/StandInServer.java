/*
 * Stand-in for the app's outside servers (content/account API, sign-in SDK, analytics/update SDK),
 * written for running the app here: a small HTTP server on this machine. It serves the material
 * lists and files of a data folder (stubs/server-data), filling in each file's URL and MD5, and keeps
 * what it is sent in memory. The app is pointed at it by the system property
 * "leo.server" (see HttpConfig.getBaseUrl and the other base URLs).
 */
package com.leo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** The system property that points the app's base URLs at this server. */
    public static final String PROPERTY = "leo.server";

    private final File dataDir;
    private HttpServer server;
    private String baseUrl;
    private final Gson gson = new Gson();
    /** Every request seen, as "METHOD path?query", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Bodies received, by path. */
    public final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();

    /** Service tokens issued by the sign-in endpoints, with the app id each was issued to. */
    final Map<String, String> serviceTokens = new ConcurrentHashMap<String, String>();

    private static StandInServer shared;

    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * The one server of this process, started on first use. The app reads some base URLs once per
     * process (class constants), so every user in a process shares this server and its port.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = new StandInServer(defaultDataDir());
            shared.start();
        }
        System.setProperty(PROPERTY, shared.baseUrl);
        return shared;
    }

    /** The data folder in this checkout: stubs/server-data. */
    public static File defaultDataDir() {
        File dir = new File("stubs/server-data");
        return dir.isDirectory() ? dir : new File(System.getProperty("user.dir"), "stubs/server-data");
    }

    /** Starts on a free port of the loopback address and sets the system property; returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new Router());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, baseUrl);
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            System.clearProperty(PROPERTY);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    private final class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0) {
                List<String> list = received.get(path);
                if (list == null) {
                    list = Collections.synchronizedList(new ArrayList<String>());
                    received.put(path, list);
                }
                list.add(new String(body, StandardCharsets.UTF_8));
            }
            try {
                if (path.startsWith("/files/")) {
                    serveFile(ex, path.substring("/files/".length()));
                } else if (path.equals("/auth/1.0/servicetoken")) {
                    serviceToken(ex, body);
                } else if (path.equals("/app/1.0/configuration")) {
                    signInConfig(ex, body);
                } else if (path.equals("/editor")) {
                    sendJson(ex, 200, ok(materials(null, null)));
                } else if (path.startsWith("/editor/")) {
                    sendJson(ex, 200, ok(materials(path.substring("/editor/".length()), param(query, "id"))));
                } else {
                    sendJson(ex, 404, error(404));
                }
            } catch (RuntimeException e) {
                sendJson(ex, 500, error(500));
            }
        }
    }

    /**
     * The material lists of editor.json, each entry's "file" turned into its url and hash. With a
     * kind ("font" for /editor/font) only that list ("fonts"), and with an id only that entry.
     */
    JsonObject materials(String kind, String id) throws IOException {
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "editor.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            if (kind != null && !(kind + "s").equals(e.getKey())) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                JsonObject o = item.getAsJsonObject().deepCopy();
                if (id != null && !(o.has("id") && id.equals(o.get("id").getAsString()))) {
                    continue;
                }
                if (o.has("file")) {
                    String name = o.remove("file").getAsString();
                    o.addProperty("url", baseUrl + "/files/" + name);
                    o.addProperty("hash", md5(new File(dataDir, "files/" + name)));
                }
                list.add(o);
            }
            out.add(e.getKey(), list);
        }
        return out;
    }

    /** Sign-in SDK: a new service token for the app id sent. */
    private void serviceToken(HttpExchange ex, byte[] body) throws IOException {
        JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String token = java.util.UUID.randomUUID().toString();
        serviceTokens.put(token, req.get("app_id").getAsString());
        JsonObject rsp = new JsonObject();
        rsp.addProperty("service_token", token);
        rsp.addProperty("expires_in", 7200);
        sendJson(ex, 200, rsp);
    }

    /**
     * Sign-in SDK: the sign-in services' settings for a known service token (401 otherwise), each
     * redirect on this server, as the SDK intercepts only redirects to its own host.
     */
    private void signInConfig(HttpExchange ex, byte[] body) throws IOException {
        JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String token = req.has("service_token") ? req.get("service_token").getAsString() : "";
        if (!serviceTokens.containsKey(token)) {
            sendJson(ex, 401, error(401));
            return;
        }
        JsonObject sns = new JsonObject();
        for (String name : new String[]{"facebook", "twitter", "weibo", "weixin"}) {
            JsonObject one = new JsonObject();
            one.addProperty("app_id", name + "-" + serviceTokens.get(token));
            one.addProperty("app_secret", md5Hex(name + token));
            one.addProperty("redirect_uri", baseUrl + "/sns/" + name + "/callback");
            sns.add(name, one);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("sns_configs", sns);
        sendJson(ex, 200, rsp);
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File file = new File(new File(dataDir, "files"), name).getCanonicalFile();
        if (!file.getPath().startsWith(new File(dataDir, "files").getCanonicalPath()) || !file.isFile()) {
            sendJson(ex, 404, error(404));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        o.addProperty("reason", 0);
        o.add("data", data);
        return o;
    }

    JsonObject error(int reason) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", false);
        o.addProperty("reason", reason);
        return o;
    }

    void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static String md5(File file) throws IOException {
        return hex(Files.readAllBytes(file.toPath()));
    }

    static String md5Hex(String text) throws IOException {
        return hex(text.getBytes(StandardCharsets.UTF_8));
    }

    static String hex(byte[] bytes) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Runs the server alone until killed: prints its base URL. */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(args.length > 0 ? new File(args[0]) : defaultDataDir());
        System.out.println(s.start());
    }
}

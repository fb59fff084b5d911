/*
 * Stand-in for the app's outside servers (content/account API, sign-in SDK, analytics/update SDK),
 * written for running the app here: a small HTTP server on this machine. It serves the material
 * lists and files of a data folder (stubs/server-data), filling in each file's URL and MD5, and keeps
 * what it is sent in memory. The app is pointed at it by the system property
 * "leo.server" (see HttpConfig.getBaseUrl and the other base URLs).
 * For the analytics/update SDK (com.leo.analytics) it answers the SDK config check from
 * sdk-config.json, the update check, what's-new text and APK download (with Range, for resume) from
 * releases/{app}.json, and takes the event-log uploads (decoding them) and the stat SDK's
 * (com.leo.stat) event packages; what it received stays readable in its public fields.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class StandInServer {

    /** The system property that points the app's base URLs at this server. */
    public static final String PROPERTY = "leo.server";

    private final File dataDir;
    /** The material lists served at /editor: the data folder's editor.json, or the lists as an operator changed them. */
    public volatile File editorLists;
    private HttpServer server;
    private String baseUrl;
    private final Gson gson = new Gson();
    /** Every request seen, as "METHOD path?query", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Bodies received, by path. */
    public final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();

    /** Service tokens issued by the sign-in endpoints, with the app id each was issued to. */
    final Map<String, String> serviceTokens = new ConcurrentHashMap<String, String>();

    /** SDK config checks received: the form fields (ai app, mi machine id, av version, ln language). */
    public final List<Map<String, String>> configChecks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Event records of the SDK's log uploads, decoded, by app id, in the order received. */
    public final Map<String, List<JsonObject>> events = new ConcurrentHashMap<String, List<JsonObject>>();
    /** Device records sent with real-time events (the "device" header), by machine id ("mi"). */
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<String, JsonObject>();
    /** Stat SDK packages received, as sent ({"app", "market", "av", "ts", "events": [...]}). */
    public final List<JsonObject> statPackages = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** File downloads served, as "path from-to/length" (the bytes sent), added before sending. */
    public final List<String> downloads = Collections.synchronizedList(new ArrayList<String>());

    private static final Pattern SDK_CONFIG = Pattern.compile("/([^/]+)/config");
    private static final Pattern UPGRADE = Pattern.compile("/([^/]+)/upgrade/(\\d+)/([^/]+)/([^/]+)\\.html");
    private static final Pattern WHATS_NEW = Pattern.compile("/([^/]+)/whatsnew/(\\d+)/([^/]+)");
    private static final Pattern LOG_UPLOAD = Pattern.compile("/logupload/([^/]+)");
    private static final Pattern STAT_UPLOAD = Pattern.compile("/leostat/([^/]+)/upload");

    private static StandInServer shared;

    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
        this.editorLists = new File(dataDir, "editor.json");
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
                Matcher m;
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
                } else if ((m = SDK_CONFIG.matcher(path)).matches()) {
                    sdkConfig(ex, m.group(1), body);
                } else if ((m = UPGRADE.matcher(path)).matches()) {
                    upgrade(ex, m.group(1), Integer.parseInt(m.group(2)));
                } else if ((m = WHATS_NEW.matcher(path)).matches()) {
                    whatsNew(ex, m.group(1), Integer.parseInt(m.group(2)), m.group(3));
                } else if ((m = LOG_UPLOAD.matcher(path)).matches()) {
                    logUpload(ex, m.group(1), body);
                } else if ((m = STAT_UPLOAD.matcher(path)).matches()) {
                    statUpload(ex, body);
                } else if (!Apis.handle(StandInServer.this, ex, path, query, body)) {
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
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(editorLists.toPath()),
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
                resolveFiles(o);
                list.add(o);
            }
            out.add(e.getKey(), list);
        }
        return out;
    }

    /**
     * In this object and the ones inside it: a "file" becomes its "url" on this server and its
     * "hash" (MD5), and a relative "icon" its url.
     */
    void resolveFiles(JsonObject o) throws IOException {
        if (o.has("file")) {
            String name = o.remove("file").getAsString();
            o.addProperty("url", baseUrl + "/files/" + name);
            o.addProperty("hash", md5(new File(dataDir, "files/" + name)));
        }
        if (o.has("icon") && o.get("icon").isJsonPrimitive() && !o.get("icon").getAsString().contains("://")) {
            o.addProperty("icon", baseUrl + "/files/" + o.get("icon").getAsString());
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonObject()) {
                resolveFiles(e.getValue().getAsJsonObject());
            } else if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        resolveFiles(item.getAsJsonObject());
                    }
                }
            }
        }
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

    /**
     * A file of the data folder. A "Range: bytes=from-[to]" header (a download resuming) gets that
     * part with 206, or 416 when it starts past the end.
     */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        File file = new File(new File(dataDir, "files"), name).getCanonicalFile();
        if (!file.getPath().startsWith(new File(dataDir, "files").getCanonicalPath()) || !file.isFile()) {
            sendJson(ex, 404, error(404));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        int from = 0;
        int to = bytes.length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (m.group(2).length() > 0) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from >= bytes.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        downloads.add("/files/" + name + " " + from + "-" + to + "/" + bytes.length);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(code, to - from + 1);
        OutputStream os = ex.getResponseBody();
        os.write(bytes, from, to - from + 1);
        os.close();
    }

    /**
     * SDK config check (a form post of ai, mi, av, ln): stores the fields and answers with the
     * settings of sdk-config.json, the log-upload URL ("l") and the domain list ("s") being this
     * server's.
     */
    private void sdkConfig(HttpExchange ex, String app, byte[] body) throws IOException {
        Map<String, String> form = new java.util.LinkedHashMap<String, String>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        configChecks.add(form);
        JsonObject data = readJson("sdk-config.json").getAsJsonObject();
        data.addProperty("l", baseUrl + "/logupload/" + app);
        data.addProperty("s", baseUrl.substring(baseUrl.indexOf("://") + 3));
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", 0);
        rsp.add("data", data);
        sendJson(ex, 200, rsp);
    }

    /**
     * Update check of an app at a version code: the newest release of releases/{app}.json when its
     * v_code is higher (release_type 0 otherwise, or when the app has none), with the size and
     * download URL of its "file" and the URL of its notes.
     */
    private void upgrade(HttpExchange ex, String app, int versionCode) throws IOException {
        JsonObject release = release(app);
        JsonObject data = new JsonObject();
        if (release == null || release.get("v_code").getAsInt() <= versionCode) {
            data.addProperty("release_type", 0);
        } else {
            for (Map.Entry<String, JsonElement> e : release.entrySet()) {
                if (!e.getKey().equals("file") && !e.getKey().equals("notes")) {
                    data.add(e.getKey(), e.getValue());
                }
            }
            String name = release.get("file").getAsString();
            data.addProperty("size", new File(dataDir, "files/" + name).length());
            data.addProperty("content_url", baseUrl + "/" + app + "/whatsnew/" + release.get("v_code").getAsInt());
            JsonObject link = new JsonObject();
            link.addProperty("mt", "direct");
            link.addProperty("url", baseUrl + "/files/" + name);
            JsonArray download = new JsonArray();
            download.add(link);
            data.add("download", download);
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", 0);
        rsp.add("data", data);
        sendJson(ex, 200, rsp);
    }

    /** The notes of a release in a language (those in "en" when it has none in that one), as HTML. */
    private void whatsNew(HttpExchange ex, String app, int versionCode, String language) throws IOException {
        JsonObject release = release(app);
        if (release == null || release.get("v_code").getAsInt() != versionCode) {
            sendJson(ex, 404, error(404));
            return;
        }
        JsonObject notes = release.getAsJsonObject("notes");
        JsonElement text = notes.has(language) ? notes.get(language) : notes.get("en");
        byte[] bytes = (text == null ? "" : text.getAsString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /**
     * SDK event-log upload: the body is gzipped record lines encoded with a 2-byte header (offset,
     * padding length) and that much padding inserted at the offset. Each line is stored as an event
     * of the app; a "device" header (Base64 of the device record) is stored by machine id.
     */
    private void logUpload(HttpExchange ex, String app, byte[] body) throws IOException {
        if (body.length < 2 || body[0] < 0 || body[1] < 0 || body.length < 2 + body[0] + body[1]) {
            sendJson(ex, 400, error(400));
            return;
        }
        int offset = body[0];
        int padding = body[1];
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        gzip.write(body, 2, offset);
        gzip.write(body, 2 + offset + padding, body.length - 2 - offset - padding);
        String text;
        try {
            text = new String(readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(gzip.toByteArray()))),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            sendJson(ex, 400, error(400));
            return;
        }
        List<JsonObject> list = events.get(app);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<JsonObject>());
            events.put(app, list);
        }
        for (String line : text.split("\n")) {
            if (line.trim().length() > 0) {
                list.add(JsonParser.parseString(line).getAsJsonObject());
            }
        }
        String device = ex.getRequestHeaders().getFirst("device");
        if (device != null) {
            JsonObject info = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(device),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            devices.put(info.has("mi") ? info.get("mi").getAsString() : "", info);
        }
        sendJson(ex, 200, ok(null));
    }

    /** Stat SDK upload: one JSON package of events, stored as sent. */
    private void statUpload(HttpExchange ex, byte[] body) throws IOException {
        statPackages.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        sendJson(ex, 200, ok(null));
    }

    /** The SDK events of an app received so far (a copy). */
    public List<JsonObject> events(String app) {
        List<JsonObject> list = events.get(app);
        if (list == null) {
            return new ArrayList<JsonObject>();
        }
        synchronized (list) {
            return new ArrayList<JsonObject>(list);
        }
    }

    /** The release description of an app (releases/{app}.json), or null. */
    JsonObject release(String app) throws IOException {
        File file = new File(dataDir, "releases/" + app + ".json");
        return file.isFile() ? readJson("releases/" + app + ".json").getAsJsonObject() : null;
    }

    JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()),
                StandardCharsets.UTF_8));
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

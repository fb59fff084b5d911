/*
 * Part of the stand-in server (see StandInServer): the home screen's feeds (banners, works feed, material pages, sentences).
 */
package com.leo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Serves home.json of the data folder: banners (GET /home/banner), camera template categories
 * (GET /api/v1/template/categories?full_screen=, GET /template/categories), studio categories and
 * their materials (GET /studio/categories, /studio/category_materials?id=), the background
 * materials in pages (GET /material/background?page_size=&page=, or ?id= for one), and the
 * materials that fit a sentence (POST /sentence, then POST /sentence/next with the "next" body
 * it handed out). Each file name (a value ending in a media suffix) becomes a URL under /files/.
 */
final class HomeApi implements Apis.Api {

    /** Materials in one page of /sentence. */
    static final int SENTENCE_PAGE = 4;

    @Override
    public boolean handle(StandInServer server, HttpExchange ex, String path, String query, byte[] body) throws IOException {
        JsonObject home;
        if (path.equals("/home/banner")) {
            home = home(server);
            JsonObject data = new JsonObject();
            data.add("banners", home.get("banners"));
            server.sendJson(ex, 200, server.ok(data));
        } else if (path.equals("/api/v1/template/categories") || path.equals("/template/categories")) {
            String full = StandInServer.param(query, "full_screen");
            JsonArray list = new JsonArray();
            for (JsonElement e : home(server).getAsJsonArray("template_categories")) {
                if (full == null || Boolean.parseBoolean(full) == e.getAsJsonObject().get("full_screen").getAsBoolean()) {
                    list.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("categories", list);
            server.sendJson(ex, 200, server.ok(data));
        } else if (path.equals("/studio/categories")) {
            server.sendJson(ex, 200, server.ok(home(server).get("studio_categories")));
        } else if (path.equals("/studio/category_materials")) {
            server.sendJson(ex, 200, server.ok(materials(server, "category", StandInServer.param(query, "id"))));
        } else if (path.equals("/material/background")) {
            String id = StandInServer.param(query, "id");
            JsonObject data = new JsonObject();
            if (id != null) {
                JsonArray one = materials(server, "id", id);
                if (one.size() == 0) {
                    server.sendJson(ex, 404, server.error(404));
                    return true;
                }
                data.add("background", one.get(0));
            } else {
                int size = number(StandInServer.param(query, "page_size"), 10);
                int page = number(StandInServer.param(query, "page"), 1);
                JsonArray all = materials(server, null, null);
                data.add("background", page(all, page, size));
                if (page * size < all.size()) {
                    JsonObject next = new JsonObject();
                    next.addProperty("url", server.getBaseUrl() + "/material/background?page_size=" + size + "&page=" + (page + 1));
                    next.addProperty("method", "GET");
                    data.add("next", next);
                }
            }
            server.sendJson(ex, 200, server.ok(data));
        } else if (path.equals("/sentence") || path.equals("/sentence/next")) {
            if (!"POST".equals(ex.getRequestMethod())) {
                server.sendJson(ex, 405, server.error(405));
                return true;
            }
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String emotion = text(request, "emotion");
            int page = path.equals("/sentence") ? 1 : number(text(request, "page"), 1);
            int size = path.equals("/sentence") ? SENTENCE_PAGE : number(text(request, "page_size"), SENTENCE_PAGE);
            String token = path.equals("/sentence")
                    ? StandInServer.md5Hex(text(request, "sentence") + "|" + emotion) : text(request, "token");
            JsonArray fit = emotion == null || emotion.isEmpty() ? materials(server, null, null)
                    : materials(server, "emotions", emotion);
            // Materials the app asked to leave out (ignore) are not sent.
            if (request.has("ignore") && request.get("ignore").isJsonArray()) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : fit) {
                    if (!request.getAsJsonArray("ignore").contains(e.getAsJsonObject().get("id"))) {
                        kept.add(e);
                    }
                }
                fit = kept;
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.add("background", page(fit, page, size));
            if (page * size < fit.size()) {
                JsonObject nextBody = new JsonObject();
                nextBody.addProperty("emotion", emotion);
                nextBody.addProperty("page", String.valueOf(page + 1));
                nextBody.addProperty("page_size", String.valueOf(size));
                nextBody.addProperty("token", token);
                JsonObject next = new JsonObject();
                next.addProperty("url", server.getBaseUrl() + "/sentence/next");
                next.addProperty("method", "POST");
                next.add("body", nextBody);
                data.add("next", next);
            }
            server.sendJson(ex, 200, server.ok(data));
        } else {
            return false;
        }
        return true;
    }

    /** home.json with every file name turned into its URL under /files/. */
    private static JsonObject home(StandInServer server) throws IOException {
        return (JsonObject) urls(server, server.readJson("home.json"));
    }

    private static JsonElement urls(StandInServer server, JsonElement e) {
        if (e.isJsonObject() && e.getAsJsonObject().has("file") && e.getAsJsonObject().get("file").getAsString().endsWith(".zip")) {
            // A template's material piece: its url and MD5, as the /editor lists give them.
            try {
                server.resolveFiles(e.getAsJsonObject());
            } catch (IOException x) {
                throw new java.io.UncheckedIOException(x);
            }
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(urls(server, entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, urls(server, array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && e.getAsString().matches("[\\w/]+\\.(png|gif|jpg|mp4)")) {
            return new JsonPrimitive(server.getBaseUrl() + "/files/" + e.getAsString());
        }
        return e;
    }

    /** The materials whose field key equals (or, for a list, holds) value; all when key is null. */
    private static JsonArray materials(StandInServer server, String key, String value) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : home(server).getAsJsonArray("materials")) {
            JsonElement field = key == null ? null : e.getAsJsonObject().get(key);
            if (key == null || field != null && (field.isJsonArray() ? field.getAsJsonArray().contains(new JsonPrimitive(value))
                    : field.getAsString().equals(value))) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

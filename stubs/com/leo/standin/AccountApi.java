/*
 * Part of the stand-in server (see StandInServer): the account endpoints (content server users, sign-in SDK logins).
 */
package com.leo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Content server: /user/sign_up, /user/sign_in (email and password, or a sign-in SDK session),
 * /user/password/reset, /user/password, /user (GET info, POST modify). Sign-in SDK:
 * productaccount/1.0/code/login, token/login, oauth1/reqtoken, oauth1/reqtoken/login,
 * oauth1/accesstoken/login, logout, and the stand-in sign-in pages /sns/NAME/authorize that redirect
 * to the redirect_uri with a code (Twitter: oauth_token and oauth_verifier). Passwords are kept as
 * salted PBKDF2 hashes.
 */
final class AccountApi implements Apis.Api {

    /** Content-server users by id: the UserModel fields plus "email". */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<String, JsonObject>();
    private final Map<String, String> idsByEmail = new ConcurrentHashMap<String, String>();
    /** Content-server user ids by sign-in SDK account id. */
    private final Map<String, String> idsByAccount = new ConcurrentHashMap<String, String>();
    /** The latest session id (signing secret) by user id. */
    private final Map<String, String> sids = new ConcurrentHashMap<String, String>();
    /** "salt:hash" (base64) by user id. */
    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    /** Addresses that asked for a password reset, in order. */
    final List<String> resetMails = Collections.synchronizedList(new ArrayList<String>());

    /** Sign-in SDK: codes given by the sign-in pages (code -> sns name), request tokens -> verifiers. */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> requestTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
    /** Sign-in SDK sessions: session id -> product account id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<String, JsonObject>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public boolean handle(StandInServer server, HttpExchange ex, String path, String query, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        if (path.startsWith("/productaccount/1.0/")) {
            signIn(server, ex, path.substring("/productaccount/1.0/".length()), json(body));
        } else if (path.startsWith("/sns/") && path.endsWith("/authorize")) {
            authorizePage(server, ex, path.substring(5, path.length() - "/authorize".length()), query);
        } else if (path.startsWith("/sns/") && path.endsWith("/callback")) {
            byte[] page = "<html><body>Signed in.</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        } else if (path.equals("/user/sign_up") && method.equals("POST")) {
            signUp(server, ex, json(body));
        } else if (path.equals("/user/sign_in") && method.equals("POST")) {
            signInUser(server, ex, json(body));
        } else if (path.equals("/user/password/reset") && method.equals("POST")) {
            String email = StandInServer.param(query, "email");
            if (email == null || !idsByEmail.containsKey(email.toLowerCase())) {
                server.sendJson(ex, 200, server.error(404));
            } else {
                resetMails.add(email);
                server.sendJson(ex, 200, server.ok(new JsonObject()));
            }
        } else if (path.equals("/user/password") && method.equals("POST")) {
            JsonObject user = caller(ex, query);
            JsonObject req = json(body);
            if (user == null) {
                server.sendJson(ex, 200, server.error(463));
            } else if (!checkPassword(user.get("id").getAsString(), str(req, "old")) || str(req, "password").isEmpty()) {
                server.sendJson(ex, 200, server.error(404));
            } else {
                passwords.put(user.get("id").getAsString(), hash(str(req, "password")));
                server.sendJson(ex, 200, server.ok(view(user)));
            }
        } else if (path.equals("/user")) {
            JsonObject user = caller(ex, query);
            if (user == null) {
                server.sendJson(ex, 200, server.error(463));
            } else if (method.equals("GET")) {
                server.sendJson(ex, 200, server.ok(view(user)));
            } else {
                modify(server, ex, user, json(body));
            }
        } else {
            return false;
        }
        return true;
    }

    private void signUp(StandInServer server, HttpExchange ex, JsonObject req) throws IOException {
        String email = str(req, "email").trim().toLowerCase();
        String password = str(req, "password");
        if (!email.contains("@") || password.isEmpty()) {
            server.sendJson(ex, 200, server.error(422));
            return;
        }
        synchronized (idsByEmail) {
            if (idsByEmail.containsKey(email)) {
                server.sendJson(ex, 200, server.error(485));
                return;
            }
            JsonObject user = newUser("");
            user.addProperty("email", email);
            idsByEmail.put(email, user.get("id").getAsString());
            passwords.put(user.get("id").getAsString(), hash(password));
            server.sendJson(ex, 200, server.ok(session(server, user)));
        }
    }

    private void signInUser(StandInServer server, HttpExchange ex, JsonObject req) throws IOException {
        JsonObject user = null;
        if (req.has("src")) {
            // A sign-in SDK session: the session must be the SDK account's.
            String account = sessions.get(str(req, "sid"));
            if (account != null && account.equals(str(req, "uid"))) {
                synchronized (idsByAccount) {
                    String id = idsByAccount.get(account);
                    if (id == null) {
                        user = newUser(accounts.get(account).get("name").getAsString());
                        idsByAccount.put(account, user.get("id").getAsString());
                    } else {
                        user = users.get(id);
                    }
                }
            }
        } else {
            String id = idsByEmail.get(str(req, "email").trim().toLowerCase());
            if (id != null && checkPassword(id, str(req, "password"))) {
                user = users.get(id);
            }
        }
        if (user == null) {
            server.sendJson(ex, 200, server.error(404));
        } else {
            server.sendJson(ex, 200, server.ok(session(server, user)));
        }
    }

    /** userModify: nickname, gender, birthday, and an avatar chosen by id or announced by length and md5. */
    private void modify(StandInServer server, HttpExchange ex, JsonObject user, JsonObject req) throws IOException {
        JsonObject rsp = new JsonObject();
        for (String key : new String[]{"nickname", "gender", "birthday"}) {
            if (req.has(key) && !req.get(key).isJsonNull()) {
                user.addProperty(key, req.get(key).getAsString());
            }
        }
        if (req.has("avatar") && req.get("avatar").isJsonObject()) {
            JsonObject avatar = req.getAsJsonObject("avatar");
            if (avatar.has("id") && !avatar.get("id").isJsonNull()) {
                user.addProperty("avatar", server.getBaseUrl() + "/files/avatar/" + avatar.get("id").getAsString() + ".png");
            } else if (avatar.has("length")) {
                rsp.addProperty("token", UUID.randomUUID().toString());
                rsp.addProperty("part_length", 64 * 1024);
                // The works area takes the upload and puts the stored picture on the user.
                WorksApi.expectAvatar(user.get("id").getAsString(), rsp.get("token").getAsString(),
                        avatar.get("length").getAsLong(), str(avatar, "md5"), user);
            }
        }
        rsp.add("user", view(user));
        String sid = sids.get(user.get("id").getAsString());
        if (sid != null) {
            WorksApi.session(user.get("id").getAsString(), sid, str(user, "nickname"), str(user, "avatar"));
        }
        server.sendJson(ex, 200, server.ok(rsp));
    }

    /** The sign-in SDK's endpoints; 401 for an unknown service token, 400 for a bad credential. */
    private void signIn(StandInServer server, HttpExchange ex, String call, JsonObject req) throws IOException {
        if (call.equals("logout")) {
            sessions.remove(str(req, "session_id"));
            server.sendJson(ex, 200, new JsonObject());
            return;
        }
        if (!server.serviceTokens.containsKey(str(req, "service_token"))) {
            server.sendJson(ex, 401, server.error(401));
            return;
        }
        JsonObject sns = req.has("sns") ? req.getAsJsonObject("sns") : new JsonObject();
        String name = str(sns, "name");
        String snsUser = null;
        if (call.equals("code/login")) {
            String code = str(sns, "access_code");
            snsUser = name.equals(codes.remove(code)) ? name + "-" + code.substring(0, 6) : null;
        } else if (call.equals("token/login") || call.equals("oauth1/accesstoken/login")) {
            // Any non-empty access token is accepted here, both for token/login and
            // oauth1/accesstoken/login, and the SDK account id is the sns name plus the first six
            // hex digits of the token's MD5, so the same token always maps to the same account; a
            // real OAuth provider would check the token with its own servers before any login.
            snsUser = str(sns, "access_token").isEmpty() ? null : name + "-" + md5(str(sns, "access_token")).substring(0, 6);
        } else if (call.equals("oauth1/reqtoken")) {
            String token = UUID.randomUUID().toString();
            String secret = UUID.randomUUID().toString();
            requestTokens.put(token, secret);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("sns_name", name);
            rsp.addProperty("sns_request_token", token);
            rsp.addProperty("sns_token_secret", secret);
            server.sendJson(ex, 200, rsp);
            return;
        } else if (call.equals("oauth1/reqtoken/login")) {
            String token = str(sns, "request_token");
            String verifier = verifiers.remove(token);
            boolean ok = verifier != null && verifier.equals(str(sns, "verifier"))
                    && str(sns, "token_secret").equals(requestTokens.remove(token));
            snsUser = ok ? name + "-" + token.substring(0, 6) : null;
        } else {
            server.sendJson(ex, 404, server.error(404));
            return;
        }
        if (snsUser == null) {
            server.sendJson(ex, 400, server.error(400));
            return;
        }
        JsonObject account = accounts.get(snsUser);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("id", snsUser);
            account.addProperty("name", name + " user " + snsUser.substring(snsUser.length() - 6));
            account.addProperty("avatar_url", server.getBaseUrl() + "/files/avatar/a1.png");
            accounts.put(snsUser, account);
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, snsUser);
        JsonObject snsOut = new JsonObject();
        snsOut.addProperty("name", name);
        snsOut.addProperty("access_token", UUID.randomUUID().toString());
        snsOut.addProperty("token_secret", "");
        JsonObject rsp = new JsonObject();
        rsp.add("product_account_info", account);
        rsp.add("sns", snsOut);
        rsp.addProperty("session_id", sessionId);
        rsp.addProperty("session_expires_in", 30L * 24 * 3600 * 1000);
        rsp.addProperty("sid_seq", 1);
        server.sendJson(ex, 200, rsp);
    }

    /**
     * A stand-in sign-in page of an outside service: the person is taken as signed in there and sent
     * on to redirect_uri with a code, or, for Twitter, with the request token and a verifier.
     */
    private void authorizePage(StandInServer server, HttpExchange ex, String name, String query) throws IOException {
        String location;
        String token = StandInServer.param(query, "oauth_token");
        if (name.equals("twitter") && token != null && requestTokens.containsKey(token)) {
            String verifier = UUID.randomUUID().toString();
            verifiers.put(token, verifier);
            location = server.getBaseUrl() + "/sns/twitter/callback?oauth_token=" + token + "&oauth_verifier=" + verifier;
        } else if (StandInServer.param(query, "redirect_uri") != null) {
            String code = md5(UUID.randomUUID().toString());
            codes.put(code, name);
            // Unlike a real OAuth authorize page, this one checks neither the client nor the
            // redirect_uri, and the code it issues is the MD5 hex of a random UUID that only
            // code/login of this server accepts, once.
            String redirect = StandInServer.param(query, "redirect_uri");
            location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
        } else {
            server.sendJson(ex, 400, server.error(400));
            return;
        }
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    /** The user that the id query names, when the caller's X-Leo-uid (if sent) is that user. */
    private JsonObject caller(HttpExchange ex, String query) {
        String id = StandInServer.param(query, "id");
        String uid = ex.getRequestHeaders().getFirst("X-Leo-uid");
        if (id == null || (uid != null && !uid.equals(id))) {
            return null;
        }
        return users.get(id);
    }

    private JsonObject newUser(String nickname) {
        JsonObject user = new JsonObject();
        String id = String.valueOf(100000 + users.size() + 1);
        user.addProperty("id", id);
        user.addProperty("nickname", nickname);
        user.addProperty("avatar", "");
        user.addProperty("gender", "");
        user.addProperty("birthday", "");
        users.put(id, user);
        return user;
    }

    /** A new session for the user: the user, a fresh sid (signing secret), sid_seq and the 4 default avatars. */
    private JsonObject session(StandInServer server, JsonObject user) {
        JsonObject out = view(user);
        byte[] sid = new byte[16];
        random.nextBytes(sid);
        out.addProperty("sid", Base64.getUrlEncoder().withoutPadding().encodeToString(sid));
        // The works area checks signed calls with this session id.
        sids.put(user.get("id").getAsString(), out.get("sid").getAsString());
        WorksApi.session(user.get("id").getAsString(), out.get("sid").getAsString(), str(user, "nickname"), str(user, "avatar"));
        out.addProperty("sid_seq", String.valueOf(System.currentTimeMillis() / 1000));
        JsonArray avatars = new JsonArray();
        for (int i = 1; i <= 4; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("id", "a" + i);
            a.addProperty("url", server.getBaseUrl() + "/files/avatar/a" + i + ".png");
            avatars.add(a);
        }
        out.add("default_avatars", avatars);
        return out;
    }

    private static JsonObject view(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("email");
        return out;
    }

    private String hash(String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        return Base64.getEncoder().encodeToString(salt) + ":" + pbkdf2(password, salt);
    }

    private boolean checkPassword(String id, String password) {
        String stored = passwords.get(id);
        if (stored == null || password == null) {
            return false;
        }
        String[] parts = stored.split(":");
        return java.security.MessageDigest.isEqual(parts[1].getBytes(StandardCharsets.UTF_8),
                pbkdf2(password, Base64.getDecoder().decode(parts[0])).getBytes(StandardCharsets.UTF_8));
    }

    private static String pbkdf2(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return Base64.getEncoder().encodeToString(
                    SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            return StandInServer.md5Hex(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject json(byte[] body) {
        if (body == null || body.length == 0) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}

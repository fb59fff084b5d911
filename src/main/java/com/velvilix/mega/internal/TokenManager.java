/*
 * Caches the service token that the SDK's API calls need, restoring it from preferences at
 * construction and persisting each new one through saveToken. getServiceToken either answers at
 * once from a fresh cached token, or queues the listener and starts a fetch. Callers arriving
 * while refreshing is set only queue. notifyListeners delivers the token to every queued listener
 * and empties the queue, so each registration is called at most once.
 */
package com.velvilix.mega.internal;

import android.content.Context;
import android.text.TextUtils;

import com.velvilix.mega.LeoMega;
import com.velvilix.mega.internal.utils.HttpUtils;
import com.velvilix.mega.internal.utils.PrefUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {
    private static volatile TokenManager instance;
    Context context;
    String serviceToken;
    /**
     * Lifetime stored with the token, compared in getServiceToken against the milliseconds elapsed
     * since tokenTimestamp.
     */
    long tokenExpires;
    long tokenTimestamp;
    boolean refreshing = false;
    /**
     * Listeners are held weakly. A listener that nothing else references may be collected before
     * the token arrives, and is then skipped.
     */
    List<WeakReference<TokenListener>> listeners;

    private TokenManager(Context context) {
        this.context = context.getApplicationContext();
        this.serviceToken = PrefUtils.get(this.context, "key_service_token", "");
        this.tokenExpires = PrefUtils.get(this.context, "key_token_expires", 0L).longValue();
        this.tokenTimestamp = PrefUtils.get(this.context, "key_token_timestamp", 0L).longValue();
        this.listeners = new ArrayList<>();
    }

    public static TokenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager(context);
                }
            }
        }
        return instance;
    }

    void notifyListeners(String token) {
        // Cleared references met during delivery are removed, and the final clear drops all the
        // rest, so every registration is one-shot.
        synchronized ("LOCK_LISTENER") {
            Iterator<WeakReference<TokenListener>> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                TokenListener listener = iterator.next().get();
                if (listener != null) {
                    listener.onTokenReceived(token);
                } else {
                    iterator.remove();
                }
            }
            this.listeners.clear();
        }
    }

    void saveToken(String token, long expires, long timestamp) {
        // Incomplete values are ignored, so an empty token or a non-positive lifetime or timestamp
        // never replaces the cached one.
        if (!TextUtils.isEmpty(token) && expires > 0L && timestamp > 0L) {
            this.serviceToken = token;
            this.tokenExpires = expires;
            this.tokenTimestamp = timestamp;
            PrefUtils.put(this.context, "key_service_token", token);
            PrefUtils.put(this.context, "key_token_expires", expires);
            PrefUtils.put(this.context, "key_token_timestamp", timestamp);
        }
    }

    public final void getServiceToken(TokenListener arg_listener) {
        // now holds the time elapsed since the cached token's timestamp, not the current time.
        long now = System.currentTimeMillis() - this.tokenTimestamp;
        // The cached token is reused only while less than three quarters of its lifetime has passed
        if (TextUtils.isEmpty(this.serviceToken) || now <= 0 || now >= (this.tokenExpires * 3) / 4) {
            addListener(arg_listener);
            if (!this.refreshing) {
                fetchServiceToken(1);
            }
        } else {
            arg_listener.onTokenReceived(this.serviceToken);
        }
    }

    /**
     * Unlike getServiceToken, this ignores the cached token and always queues for a fetch, joining
     * one already in flight.
     */
    public final void refreshServiceToken(TokenListener arg_listener) {
        addListener(arg_listener);
        if (!this.refreshing) {
            fetchServiceToken(1);
        }
    }

    /**
     * Marks a fetch as in flight before posting, so concurrent callers only queue. The request
     * body is {"app_id": ...}, and arg_index is handed to ServiceTokenCallback.
     */
    void fetchServiceToken(int arg_index) {
        this.refreshing = true;
        String url = ApiUrls.SERVICE_TOKEN_URL;
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", LeoMega.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.post(url, "application/json", null, json.toString(), new ServiceTokenCallback(this, arg_index));
    }

    /**
     * Registration is by identity, so a listener already queued is not added twice. Cleared
     * references passed during the scan are pruned, though the scan stops early when it finds a
     * duplicate.
     */
    private synchronized void addListener(TokenListener arg_listener) {
        if (arg_listener != null) {
            synchronized ("LOCK_LISTENER") {
                Iterator<WeakReference<TokenListener>> iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    TokenListener listener = iterator.next().get();
                    if (listener != null && listener == arg_listener) {
                        return;
                    }
                    if (listener == null) {
                        iterator.remove();
                    }
                }
                this.listeners.add(new WeakReference<TokenListener>(arg_listener));
            }
        }
    }

    public interface TokenListener {
        void onTokenReceived(String token);
    }
}

/*
 * Holds SNS app ids, secrets and redirect URIs parsed from a configuration JSON. loadConfig
 * applies the cached copy and schedules a retry check. A fetch first gets a service token from
 * TokenManager, then posts the app id and token to CONFIG_URL. ConfigRequestCallback parses the
 * reply, caches it and marks it loaded. Once set, configLoaded stops later network-available
 * events and retries from fetching again.
 */
package com.velvilix.mega.internal;

import android.content.Context;
import android.text.TextUtils;

import com.velvilix.mega.LeoMega;
import com.velvilix.mega.internal.utils.ExecutorUtils;
import com.velvilix.mega.internal.utils.HttpUtils;
import com.velvilix.mega.internal.utils.LeoMegaConnectionManager;
import com.velvilix.mega.internal.utils.LogUtils;
import com.velvilix.mega.internal.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager implements LeoMegaConnectionManager.ConnectivityListener {
    private static volatile ConfigManager instance;
    Context context;
    /**
     * Set by ConfigRequestCallback on a non-empty response. While it is false, network-available
     * events and ConfigRetryTask start a fetch.
     */
    boolean configLoaded = false;
    String weixinRedirectUri;
    String weixinAppId;
    String facebookRedirectUri;
    String facebookAppId;
    String twitterRedirectUri;
    String twitterAppId;
    String twitterAppSecret;
    String weiboRedirectUri;
    String weiboAppId;

    private ConfigManager(Context context) {
        this.context = context;
        // Registers for connectivity changes so onNetworkAvailable can fetch the configuration
        // once the device comes online.
        LeoMegaConnectionManager.getInstance(this.context).addListener(this);
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only the "sns_configs" object is read, and each provider section is optional. A missing
     * section leaves that provider's fields as they were. A present section with a missing key
     * sets the field to "", because optString defaults to an empty string. Empty input is ignored,
     * and malformed JSON is printed and skipped.
     */
    void parseConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config).optJSONObject("sns_configs");
                if (json != null) {
                    if (json.optJSONObject("facebook") != null) {
                        this.facebookAppId = json.optJSONObject("facebook").optString("app_id");
                        this.facebookRedirectUri = json.optJSONObject("facebook").optString("redirect_uri");
                    }
                    if (json.optJSONObject("twitter") != null) {
                        this.twitterAppId = json.optJSONObject("twitter").optString("app_id");
                        this.twitterAppSecret = json.optJSONObject("twitter").optString("app_secret");
                        this.twitterRedirectUri = json.optJSONObject("twitter").optString("redirect_uri");
                    }
                    if (json.optJSONObject("weibo") != null) {
                        this.weiboAppId = json.optJSONObject("weibo").optString("app_id");
                        this.weiboRedirectUri = json.optJSONObject("weibo").optString("redirect_uri");
                    }
                    if (json.optJSONObject("weixin") != null) {
                        this.weixinAppId = json.optJSONObject("weixin").optString("app_id");
                        this.weixinRedirectUri = json.optJSONObject("weixin").optString("redirect_uri");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The request body looks like {"app_id": <LeoMega app id>, "service_token": token}. retries
     * goes to the callback as the number of token refreshes still allowed. An empty token sends
     * nothing.
     */
    void requestConfig(String serviceToken, int retries) {
        if (!TextUtils.isEmpty(serviceToken)) {
            JSONObject json = new JSONObject();
            try {
                json.put("app_id", LeoMega.getAppId());
                json.put("service_token", serviceToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.post(ApiUrls.CONFIG_URL, "application/json", null, json.toString(), new ConfigRequestCallback(this, retries));
        } else {
            LogUtils.log(3, "LeoMegaConfiguration", "loadConfigWrapper: serviceToken is null", null);
        }
    }

    public final void loadConfig() {
        // Returns immediately; the cached configuration is applied on an executor thread.
        ExecutorUtils.getExecutor().execute(new ConfigLoadTask(this));
    }

    final void loadConfigAsync() {
        LogUtils.log(3, "LeoMegaConfiguration", "loadConfigAsync", null);
        // The token may arrive at once from the cache or after a fetch; either way,
        // ConfigFetchCallback issues the request.
        TokenManager.getInstance(this.context).getServiceToken(new ConfigFetchCallback(this));
    }

    public final String getAppIdValue() {
        // Returns the Facebook app id parsed from the "facebook" section.
        return this.facebookAppId;
    }

    public final String getFacebookRedirectUri() {
        return this.facebookRedirectUri;
    }

    public final String getTwitterAppId() {
        return this.twitterAppId;
    }

    public final String getTwitterAppSecret() {
        return this.twitterAppSecret;
    }

    public final String getWeiboAppId() {
        return this.weiboAppId;
    }

    public final String getWeiboRedirectUri() {
        return this.weiboRedirectUri;
    }

    @Override
    public final void onNetworkAvailable() {
        // Skipped once configLoaded is set, so reconnecting does not refetch a configuration
        // already received.
        if (NetworkUtils.isNetworkAvailable(this.context) && !this.configLoaded) {
            this.loadConfigAsync();
        }
    }
}

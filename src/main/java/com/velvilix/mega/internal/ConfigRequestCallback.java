/*
 * Handles the server's reply to a configuration request and decides whether to retry with a new
 * service token.
 */
package com.velvilix.mega.internal;

import android.text.TextUtils;

import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.internal.utils.HttpUtils;
import com.velvilix.mega.internal.utils.LogUtils;
import com.velvilix.mega.internal.utils.PrefUtils;

final class ConfigRequestCallback implements HttpUtils.ResponseCallback {
    final ConfigManager manager;
    /**
     * Token refreshes still allowed for this request. Each refresh passes this value minus one to
     * the next request.
     */
    final int retriesLeft;

    ConfigRequestCallback(ConfigManager arg_mgr, int arg_cnt) {
        this.manager = arg_mgr;
        this.retriesLeft = arg_cnt;
    }

    @Override
    public final void onFailure(LeoMegaException arg_exception) {
        // A failed request is only logged. Because configLoaded stays false, a later
        // network-available event or ConfigRetryTask can fetch again.
        LogUtils.log(4, "LeoMegaConfiguration", "load config failed: " + arg_exception.getMessage(), null);
    }

    @Override
    public final void onSuccess(String arg_dataResult) {
        if (!TextUtils.isEmpty(arg_dataResult)) {
            String result = arg_dataResult;
            LogUtils.log(3, "LeoMegaConfiguration", "dataResult received", null);
            // The raw response is stored under the key ConfigLoadTask reads, so the next start
            // applies it before any network call.
            this.manager.configLoaded = true;
            this.manager.parseConfig(result);
            PrefUtils.put(this.manager.context, "config_json_info", result);
            return;
        }
        LogUtils.log(4, "LeoMegaConfiguration", "dataResult is null", null);
    }

    @Override
    public final void onTokenInvalid() {
        LogUtils.log(4, "LeoMegaConfiguration", "service token is incorrect, get it again.", null);
        // Example: a request started with 1 refreshes the token once and retries with 0. If that
        // token is also rejected, no further refresh happens.
        if (this.retriesLeft > 0) {
            TokenManager.getInstance(this.manager.context).refreshServiceToken(new TokenRetryCallback(this));
        }
    }
}

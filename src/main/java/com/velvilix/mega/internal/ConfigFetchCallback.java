/*
 * Token listener that starts the configuration request with the received service token and a
 * budget of one token refresh.
 */
package com.velvilix.mega.internal;

final class ConfigFetchCallback implements TokenManager.TokenListener {
    final ConfigManager manager;

    ConfigFetchCallback(ConfigManager arg_mgr) {
        this.manager = arg_mgr;
    }

    @Override
    public final void onTokenReceived(String arg_token) {
        this.manager.requestConfig(arg_token, 1);
    }
}

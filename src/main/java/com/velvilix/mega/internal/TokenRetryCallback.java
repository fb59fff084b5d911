package com.velvilix.mega.internal;

/**
 * Token listener used after a rejected token. It reissues the configuration request with the new
 * token and one fewer refresh left.
 */
final class TokenRetryCallback implements TokenManager.TokenListener {
    final ConfigRequestCallback callback;

    TokenRetryCallback(ConfigRequestCallback arg_cb) {
        this.callback = arg_cb;
    }

    @Override
    public final void onTokenReceived(String arg_token) {
        this.callback.manager.requestConfig(arg_token, this.callback.retriesLeft - 1);
    }
}

/*
 * Forwards the result of the Twitter verifier login to TwitterService, reaching it through the
 * web-view callback's helper, so both success and errors end in the service's shared handlers.
 */
package com.velvilix.mega.internal.account.twitter;

import com.velvilix.mega.AccountProxy;
import com.velvilix.mega.internal.account.AccountLoginRequests;

final class TwitterAccessTokenCallback implements AccountLoginRequests.LoginCallback {

    final TwitterWebViewCallback callback;

    TwitterAccessTokenCallback(TwitterWebViewCallback twitterWebViewCallback) {
        callback = twitterWebViewCallback;
    }

    @Override
    public final void onSuccess(AccountProxy accountProxy) {
        callback.helper.service.onLoginSuccess(accountProxy);
    }

    @Override
    public final void onError(String error) {
        callback.helper.service.onLoginError(error);
    }
}

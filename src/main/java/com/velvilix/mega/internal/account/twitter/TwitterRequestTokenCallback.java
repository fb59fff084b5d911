/*
 * Decides how Twitter login continues once the request token arrives. It first checks that the
 * token is present and the login activity is still open. It then uses the native SDK login when
 * the SDK classes exist and the Twitter app is installed, and otherwise opens the web
 * authorization page.
 */
package com.velvilix.mega.internal.account.twitter;

import android.text.TextUtils;

import com.velvilix.mega.internal.account.AccountLoginRequests;
import com.velvilix.mega.internal.utils.Utils;

final class TwitterRequestTokenCallback implements AccountLoginRequests.RequestTokenCallback {

    final TwitterService service;
    final String consumerKey;
    final String consumerSecret;

    TwitterRequestTokenCallback(TwitterService twitterService, String consumerKey, String consumerSecret) {
        this.service = twitterService;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    @Override
    public final void onSuccess(String requestToken, String tokenSecret) {
        if (TextUtils.isEmpty(requestToken)) {
            service.onLoginError("requestToken cannot be null");
        } else if (service.activity == null || service.activity.isFinishing()) {
            service.onLoginError("twitter login activity is finished");
        } else {
            // Prefer the native SDK login when the SDK and the Twitter app are both present
            if (TwitterService.isTwitterSdkIntegrated() && Utils.isAppInstalled(service.getContext(), "twitter")) {
                // The request token is not used on this path; the SDK gets the consumer key and
                // secret instead.
                service.loginHandler.startLogin(service.activity, consumerKey, consumerSecret);
            } else {
                // Posted with runOnUiThread so the web view is created on the main thread,
                // whatever thread delivered this callback.
                service.activity.runOnUiThread(new TwitterAuthRunnable(this, requestToken, tokenSecret));
            }
        }
    }

    @Override
    public final void onError(String resultJson) {
        service.onLoginError(resultJson);
    }
}

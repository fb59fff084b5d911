/*
 * Receives the result of the native Twitter SDK login started by TwitterLoginHandler. A session's
 * token and user id go on to TwitterService for the server login; anything else becomes a login
 * error.
 */
package com.velvilix.mega.internal.account.twitter;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

final class TwitterLoginCallback extends Callback<TwitterSession> {

    final TwitterLoginHandler handler;

    TwitterLoginCallback(TwitterLoginHandler twitterLoginHandler) {
        this.handler = twitterLoginHandler;
    }

    /**
     * The SDK signed the user in: its access token and user id log in at the sign-in server.
     */
    @Override
    public void success(Result<TwitterSession> result) {
        // A null at any step (result, session or token) leads to the same error, so none of the
        // later calls run on a null.
        TwitterSession session = result == null ? null : result.data;
        TwitterAuthToken authToken = session == null ? null : session.getAuthToken();
        if (authToken == null) {
            handler.service.onLoginError("twitter session is null");
        } else {
            handler.service.loginWithAccessToken(authToken.token, String.valueOf(session.getUserId()));
        }
    }

    @Override
    public void failure(TwitterException exception) {
        // A null exception gets a fixed message instead of its own.
        handler.service.onLoginError(exception == null ? "twitter login failed" : exception.getMessage());
    }

}

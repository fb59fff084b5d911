package com.velvilix.mega.internal.account.twitter;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Keeps the login handler so that SDK login results can reach its service.
 */
final class TwitterLoginCallback extends Callback<TwitterSession> {

    final TwitterLoginHandler handler;

    TwitterLoginCallback(TwitterLoginHandler twitterLoginHandler) {
        this.handler = twitterLoginHandler;
    }

}

/*
 * Opens the Twitter authorize page on the UI thread, after TwitterRequestTokenCallback posts it
 * there, with the request token placed in the URL.
 */
package com.velvilix.mega.internal.account.twitter;

import com.velvilix.mega.internal.ApiUrls;
import com.velvilix.mega.internal.account.LeoMegaAuthWebView;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;

final class TwitterAuthRunnable implements Runnable {
    final TwitterRequestTokenCallback callback;
    final String token;
    final String tokenSecret;

    TwitterAuthRunnable(TwitterRequestTokenCallback twitterRequestTokenCallback, String oAuthToken, String tokenSecret) {
        this.tokenSecret = tokenSecret;
        this.callback = twitterRequestTokenCallback;
        this.token = oAuthToken;
    }

    @Override
    public final void run() {
        TwitterAuthHelper authHelper = this.callback.service.helper;
        // The service's activity is read when the runnable runs, not when it was posted.
        LeoMegaLoginActivity activity = this.callback.service.activity;
        String url = ApiUrls.getTwitterAuthUrl(this.token);
        // The token secret becomes the callback's requestToken field and is later sent along with
        // the verifier.
        LeoMegaAuthWebView.loadAuthWebView(activity, url, "https://.twitter.com", new TwitterWebViewCallback(authHelper, this.tokenSecret));
    }
}

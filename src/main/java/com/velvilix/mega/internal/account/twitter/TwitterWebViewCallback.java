/*
 * Handles the redirect at the end of the Twitter web authorization. It parses the intercepted
 * URL's query into name-value pairs, extracts oauth_token and oauth_verifier, and logs in with
 * them plus the stored token secret through loginWithVerifier. TwitterAccessTokenCallback carries
 * the result back to the service, and onUrlIntercept returns true on every path.
 */
package com.velvilix.mega.internal.account.twitter;

import android.text.TextUtils;

import com.velvilix.mega.LeoMegaManager;
import com.velvilix.mega.internal.account.AccountLoginRequests;
import com.velvilix.mega.internal.account.LeoMegaAuthWebView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

final class TwitterWebViewCallback implements LeoMegaAuthWebView.AuthCallback {

    final TwitterAuthHelper helper;
    /**
     * Set from the token secret that TwitterAuthRunnable passes in, and sent as the fourth
     * argument of loginWithVerifier.
     */
    final String requestToken;

    TwitterWebViewCallback(TwitterAuthHelper helper, String requestToken) {
        this.helper = helper;
        this.requestToken = requestToken;
    }

    @Override
    public final boolean onUrlIntercept(String url) {
        if (TextUtils.isEmpty(url)) {
            helper.service.onLoginError("twitter auth callback url is null!!!");
            return true;
        }

        String oauthToken = null;
        String oauthVerifier = null;
        try {
            // For example, a URL ending in ?oauth_token=a&oauth_verifier=b yields two pairs and
            // sets both values; if a name repeats, its last value wins.
            List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
            if (params != null && params.size() > 0) {
                for (NameValuePair nameValuePair : params) {
                    if (TextUtils.equals(nameValuePair.getName(), "oauth_token")) {
                        oauthToken = nameValuePair.getValue();
                    }
                    if (TextUtils.equals(nameValuePair.getName(), "oauth_verifier")) {
                        oauthVerifier = nameValuePair.getValue();
                    }
                }
            }
        } catch (URISyntaxException e) {
            // A malformed URL is only printed; both values stay null, so the check below reports
            // the error.
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(oauthToken) || TextUtils.isEmpty(oauthVerifier)) {
            helper.service.onLoginError("OauthToken or oauthVerifier cannot be null.");
            return true;
        }

        AccountLoginRequests.loginWithVerifier(LeoMegaManager.SnsType.LEO_MEGA_SNS_TYPE_TWITTER, "twitter", oauthToken, requestToken, oauthVerifier, new TwitterAccessTokenCallback(this));

        return true;
    }

    @Override
    public final void onAuthError(String error) {
        // Prefixes the web view's error text before passing it on.
        helper.service.onLoginError("Authorization failed:" + error);
    }
}

/*
 * Drives the native Twitter SDK login. startLogin registers the Twitter kit with Fabric using the
 * consumer key and secret, builds a TwitterLoginButton wired to TwitterLoginCallback, and clicks
 * it in code to launch the SDK flow. The login activity must forward its results through
 * onActivityResult, which passes them to that button.
 */
package com.velvilix.mega.internal.account.twitter;

import android.content.Intent;

import com.velvilix.mega.internal.account.LeoMegaLoginActivity;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public final class TwitterLoginHandler {

    TwitterService service;
    public LeoMegaLoginActivity activity;

    private TwitterLoginButton loginButton;

    protected TwitterLoginHandler(TwitterService service) {
        this.service = service;
    }

    public final void startLogin(LeoMegaLoginActivity loginActivity, String consumerKey, String consumerSecret) {
        this.activity = loginActivity;
        TwitterAuthConfig authConfig = new TwitterAuthConfig(consumerKey, consumerSecret);
        // Fabric.with runs on every login attempt, with the login activity as its context.
        Fabric.with(activity, new Kit[]{new Twitter(authConfig)});

        // Create the login button programatically and call it.
        this.loginButton = new TwitterLoginButton(activity);
        this.loginButton.setCallback(new TwitterLoginCallback(this));
        this.loginButton.performClick();
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any startLogin there is no button, so results are ignored.
        if (loginButton != null) {
            loginButton.onActivityResult(requestCode, resultCode, data);
        }
    }
}

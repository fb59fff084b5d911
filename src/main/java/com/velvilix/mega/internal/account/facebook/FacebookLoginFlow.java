package com.velvilix.mega.internal.account.facebook;

import android.content.Intent;

import com.velvilix.mega.internal.account.LeoMegaLoginActivity;

/**
 * Written for this project (the class was missing): how FacebookService signs in. Without the
 * Facebook app SDK the only way is the authorization web page, which FacebookService loads; no
 * other activity is started, so no activity result belongs to this flow.
 */
final class FacebookLoginFlow {
    private final FacebookService service;

    FacebookLoginFlow(FacebookService service) {
        this.service = service;
    }

    void startAuthWebView(LeoMegaLoginActivity activity, String appId) {
        service.startAuthWebView(activity, appId);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The web flow reports through FacebookWebViewCallback, not through activity results.
    }
}

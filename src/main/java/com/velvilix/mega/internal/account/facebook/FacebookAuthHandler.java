/*
 * Holds the FacebookService so the web-view callback can reach it to report results.
 */
package com.velvilix.mega.internal.account.facebook;

public final class FacebookAuthHandler {

    FacebookService service;

    protected FacebookAuthHandler(FacebookService service) {
        this.service = service;
    }
}

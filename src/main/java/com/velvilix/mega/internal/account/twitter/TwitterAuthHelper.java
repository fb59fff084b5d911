/*
 * Holds the TwitterService so that Twitter web-view callbacks can reach it.
 */
package com.velvilix.mega.internal.account.twitter;

public final class TwitterAuthHelper {

    TwitterService service;

    protected TwitterAuthHelper(TwitterService service) {
        this.service = service;
    }
}

/*
 * Compile-only stand-in for Twitter Kit / Fabric (no registry serves them); written from the
 * project's callers. At run time it does no Twitter login: the login button reports a failure.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}

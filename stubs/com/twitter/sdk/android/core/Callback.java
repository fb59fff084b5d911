/*
 * Compile-only stand-in for Twitter Kit / Fabric (no registry serves them); written from the
 * project's callers. At run time it does no Twitter login: the login button reports a failure.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}

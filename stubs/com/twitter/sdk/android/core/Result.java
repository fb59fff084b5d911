/*
 * Compile-only stand-in for Twitter Kit / Fabric (no registry serves them); written from the
 * project's callers. At run time it does no Twitter login: the login button reports a failure.
 */
package com.twitter.sdk.android.core;

/** The outcome of a successful call. */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}

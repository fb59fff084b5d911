/*
 * Compile-only stand-in for Twitter Kit / Fabric (no registry serves them); written from the
 * project's callers. At run time it does no Twitter login: the login button reports a failure.
 */
package io.fabric.sdk.android;

/** A component set up through Fabric.with. */
public abstract class Kit {
}

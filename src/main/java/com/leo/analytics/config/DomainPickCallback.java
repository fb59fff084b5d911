package com.leo.analytics.config;

/**
 * Outcome of a DomainPicker run.
 */
public interface DomainPickCallback {

    void onNoDomain();

    void onDomainPicked(String domain);
}

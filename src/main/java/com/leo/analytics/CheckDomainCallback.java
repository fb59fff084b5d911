package com.leo.analytics;

/**
 * Result of LeoAgent.requireDomain.
 */
public interface CheckDomainCallback {

    /**
     * @param domain the picked domain, or "" when none could be picked
     */
    void onCheckDone(String domain);
}

/*
 * Bridges the DomainPicker callback to a CheckDomainCallback and reports both outcomes through its
 * single onCheckDone method.
 */
package com.leo.analytics;

import com.leo.analytics.config.DomainPickCallback;

final class DomainCheckCallbackAdapter implements DomainPickCallback {

    final CheckDomainCallback callback;

    DomainCheckCallbackAdapter(CheckDomainCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onNoDomain() {
        if (callback != null) {
            // No domain is reported as an empty string. A null callback makes both methods do
            // nothing.
            callback.onCheckDone("");
        }
    }

    @Override
    public final void onDomainPicked(String domain) {
        if (callback != null) {
            callback.onCheckDone(domain);
        }
    }
}

/*
 * Passes domain detection results to the configuration: a picked domain becomes the best domain,
 * while finding none stores nothing, so detection runs again on a later start.
 */
package com.leo.analytics.config;

import com.leo.analytics.util.LogUtil;

class DomainCheckListener implements DomainPickCallback {
    final SdkConfiguration config;

    DomainCheckListener(SdkConfiguration config) {
        this.config = config;
    }

    @Override
    public void onNoDomain() {
        LogUtil.verbose("SDKConfiguration", "check domain failed, do nothing");
    }

    @Override
    public void onDomainPicked(String domain) {
        this.config.setBestDomain(domain);
    }

}

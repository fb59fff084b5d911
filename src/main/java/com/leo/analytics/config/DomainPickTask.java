package com.leo.analytics.config;

/**
 * Runs one domain pick off the caller's thread (the pings block for seconds) and reports it.
 */
class DomainPickTask implements Runnable {

    final DomainPicker picker;
    final int retryCount;
    final String[] servers;
    final DomainPickCallback callback;

    DomainPickTask(DomainPicker picker, int retryCount, String[] servers, DomainPickCallback callback) {
        this.picker = picker;
        this.retryCount = retryCount;
        this.servers = servers;
        this.callback = callback;
    }

    @Override
    public void run() {
        picker.retryCount = retryCount;
        String domain = picker.pickDomain(servers);
        if (domain == null || domain.isEmpty()) {
            callback.onNoDomain();
        } else {
            callback.onDomainPicked(domain);
        }
    }
}

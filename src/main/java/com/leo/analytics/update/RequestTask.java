package com.leo.analytics.update;

import com.leo.analytics.request.State;
import com.leo.analytics.transport.HttpClient;

/**
 * Sends the update-check request and hands the result to a RequestCallback.
 */
class RequestTask implements Runnable {
    final UpdateManager manager;
    final State request;

    RequestTask(UpdateManager manager, State request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        // RequestCallback reads this thread's interrupt flag, so a cancel that interrupts this
        // thread makes it drop the result.
        HttpClient.post(this.request, new RequestCallback(this));
    }
}

/*
 * Runnable that posts a prebuilt config request and hands the reply to a ConfigResponseHandler
 * that holds this task.
 */
package com.leo.analytics.config;

import com.leo.analytics.request.HttpRequest;
import com.leo.analytics.transport.HttpClient;

// check config文件线程
class ConfigCheckTask implements Runnable {

    final SdkConfiguration config;
    final HttpRequest request;
    /**
     * Time in seconds when the check began; the handler stores it as the last check time on
     * success.
     */
    final long checkTime;

    ConfigCheckTask(SdkConfiguration config, HttpRequest request, long checkTime) {
        this.config = config;
        this.request = request;
        this.checkTime = checkTime;
    }

    @Override
    public void run() {
        HttpClient.post(this.request, new ConfigResponseHandler(this));
    }

}

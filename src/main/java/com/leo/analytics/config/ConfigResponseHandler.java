/*
 * Receives the config request result: a failure is only logged, while a success records the task's
 * check time and passes the body to the configuration for parsing and saving.
 */
package com.leo.analytics.config;

import com.leo.analytics.transport.HttpCallback;
import com.leo.analytics.util.LogUtil;

class ConfigResponseHandler extends HttpCallback {
    final ConfigCheckTask task;

    ConfigResponseHandler(ConfigCheckTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        LogUtil.debug("SDKConfiguration", "REQFailed!!!-----" + errorMessage);
    }

    @Override
    public void onSuccess(String response) {
        LogUtil.debug("SDKConfiguration", "REQSuccessed!!!-----" + response);
        // The time is recorded before parsing, so even an unusable body postpones the next fetch
        // by a full check interval; a failure leaves the old time, so the next check fetches
        // again.
        this.task.config.context.getPreferenceHelper().setLastCheckConfig(this.task.checkTime);
        // 解析result
        this.task.config.handleConfigResponse(response);
    }

}

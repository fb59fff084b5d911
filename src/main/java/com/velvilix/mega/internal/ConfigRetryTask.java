package com.velvilix.mega.internal;

import com.velvilix.mega.internal.utils.LogUtils;
import com.velvilix.mega.internal.utils.NetworkUtils;

/**
 * Runs once, 5000 ms after ConfigLoadTask. It fetches the configuration from the server only if
 * the network is up and no fetch has succeeded yet.
 */
final class ConfigRetryTask implements Runnable {
    final ConfigLoadTask loadTask;

    ConfigRetryTask(ConfigLoadTask arg_task) {
        this.loadTask = arg_task;
    }

    @Override
    public final void run() {
        if (NetworkUtils.isNetworkAvailable(this.loadTask.manager.context) && !this.loadTask.manager.configLoaded) {
            LogUtils.log(3, "LeoMegaConfiguration", "retry init configuration", null);
            this.loadTask.manager.loadConfigAsync();
        }
    }
}

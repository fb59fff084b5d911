/*
 * First step of config loading, run on the shared executor. It applies the configuration cached in
 * preferences at once. It then schedules ConfigRetryTask 5000 ms later to fetch from the server if
 * nothing has loaded by then.
 */
package com.velvilix.mega.internal;

import android.text.TextUtils;

import com.velvilix.mega.internal.utils.ExecutorUtils;
import com.velvilix.mega.internal.utils.LogUtils;
import com.velvilix.mega.internal.utils.PrefUtils;

import java.util.concurrent.TimeUnit;

final class ConfigLoadTask implements Runnable {
    final ConfigManager manager;

    ConfigLoadTask(ConfigManager arg_mgr) {
        this.manager = arg_mgr;
    }

    @Override
    public final void run() {
        // Lowers this worker thread's priority before reading and parsing.
        android.os.Process.setThreadPriority(10);
        String config = PrefUtils.get(this.manager.context, "config_json_info", "");
        LogUtils.log(3, "LeoMegaConfiguration", "config cached = " + !TextUtils.isEmpty(config), null);
        // An empty cached value, as on a first run, leaves every field unset, since parseConfig
        // ignores empty input.
        this.manager.parseConfig(config);
        ExecutorUtils.getExecutor().schedule(new ConfigRetryTask(this), 5000L, TimeUnit.MILLISECONDS);
    }
}

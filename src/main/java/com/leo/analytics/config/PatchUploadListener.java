package com.leo.analytics.config;

/**
 * Told by PatchUploadTrigger when the packed log files should be sent.
 */
public interface PatchUploadListener {

    void onWifiConnected();

    void onUploadAlarm();
}

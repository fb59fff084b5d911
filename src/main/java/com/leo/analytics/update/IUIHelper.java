package com.leo.analytics.update;

/**
 * What the update engine asks of the app's update UI.
 */
public interface IUIHelper {

    void setManager(UpdateManager manager);

    /**
     * @param type 0 checking, 2 downloading, 3 up to date, 4 update available, 5 check failed,
     *             7 no network, 8 download failed
     * @param param the release type: 1 normal, 2 suggested, 3 forced
     */
    void onNewState(int type, int param);

    void onProgress(int done, int total);

    int getLayoutType();

    int getLayoutParam();

    /**
     * A check was asked for while the engine was busy.
     */
    void onBusy();

    /**
     * @param channel 0 the store app takes care of the update, 1 the SDK downloads it
     */
    void onUpdateChannel(int channel);
}

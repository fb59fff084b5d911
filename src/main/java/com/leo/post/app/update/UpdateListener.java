package com.leo.post.app.update;

/**
 * A screen that shows the update engine's states as UpdateNotifier passes them on.
 */
public interface UpdateListener {

    /**
     * @param type  the state, as in IUIHelper.onNewState, or 100 when the screen should close
     * @param param the release type
     */
    void onStateChanged(int type, int param);

    void onProgress(int done, int total);

    /**
     * The download's progress notification was posted, as this screen is not on top.
     */
    void onNotificationShown();
}

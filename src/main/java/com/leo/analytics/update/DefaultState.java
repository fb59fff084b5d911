package com.leo.analytics.update;

import android.os.Message;
import com.leo.analytics.util.LogUtil;
import com.leo.analytics.update.core.state.UpdateState;

/**
 * Fallback state that logs every message it receives and always reports it as handled. Most
 * branches act only when the check came from the user: showing busy, or notifying state 7 or 5 and
 * returning to checkState.
 */
class DefaultState extends UpdateState {
    final UpdateManager manager;

    DefaultState(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean processMessage(Message message) {
        LogUtil.debug(UpdateManager.TAG, "DefaultState unhandled message[" + message.what + "]");
        // Codes 12 and 13 both clear isDownloading, so a later entry into DownloadingState does
        // not call cancelDownload for them. Code 12 reports state 4 with the release type, and
        // code 13 notifies only user-started runs.
        switch(message.what) {
            case 1:
                if(this.manager.fromUser) {
                    this.manager.uiHelper.onBusy();
                }
                break;
            case 2:
                LogUtil.debug(UpdateManager.TAG, "receive MSG_CHECK_NEED_UPDATE");
                this.manager.doUpdate();
                break;
            case 3:
                this.manager.transitionTo(this.manager.installState);
                break;
            case 6:
                if(this.manager.fromUser) {
                    this.manager.notifyState(7);
                    this.manager.transitionTo(this.manager.checkState);
                }
                break;
            case 12:
                this.manager.isDownloading = false;
                int releaseType = this.manager.getReleaseType();
                this.manager.reportState(4, releaseType);
                break;
            case 13:
                this.manager.isDownloading = false;
                if(this.manager.fromUser) {
                    this.manager.notifyState(5);
                    this.manager.transitionTo(this.manager.checkState);
                }
        }

        return true;
    }
}

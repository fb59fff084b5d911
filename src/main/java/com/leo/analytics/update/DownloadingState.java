/*
 * State in which the APK download runs: entering it cancels any running download and then starts a
 * new one with doDownload(true). Its messages report progress (8), cancel (9), leave for
 * checkState (11, 14), finish (12) by validating the file with checkApkIsGood before installing,
 * and fail (13) by moving to remindState. Codes it does not list return false and count as
 * unhandled here.
 */
package com.leo.analytics.update;

import android.os.Message;
import com.leo.analytics.util.LogUtil;
import com.leo.analytics.update.core.state.UpdateState;

class DownloadingState extends UpdateState {
    final UpdateManager manager;

    DownloadingState(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void enter() {
        LogUtil.debug(UpdateManager.TAG, "enter " + this.getName());
        //if a download is already running then stop it
        if(this.manager.isDownloading) {
            this.manager.cancelDownload();
        }

        this.manager.doDownload(true);
    }

    @Override
    public boolean processMessage(Message message) {
        boolean handled = true;
        switch(message.what) {
            case 8:
                this.manager.reportProgress(message.arg1, message.arg2);
                break;
            case 9:
                this.manager.isDownloading = false;
                this.manager.cancelDownload();
                break;
            case 11:
                this.manager.transitionTo(this.manager.checkState);
                break;
            case 12:
                this.manager.isDownloading = false;
                // A null or empty version name marks the file as unusable; in that branch no
                // transition happens, so the machine stays in this state.
                String versionName = this.manager.checkApkIsGood(this.manager.apkFilePath);
                if(versionName != null && !versionName.isEmpty()) {
                    LogUtil.debug(UpdateManager.TAG, "MSG_DOWNLOAD_DONE   + + +  doInstallApk!!");
                    // Progress is reported first with the message's own arg1 and arg2, and
                    // installApk runs before the transition to checkState.
                    this.manager.reportProgress(message.arg1, message.arg2);
                    this.manager.installApk();
                    this.manager.transitionTo(this.manager.checkState);
                } else {
                    //the downloaded apk is unusable, delete the file
                    LogUtil.debug(UpdateManager.TAG, "mFileAbsName + " + this.manager.apkFilePath + "----下载的apk包不能用，无法获取versionName，删除apk");
                    this.manager.storage.deleteFile(this.manager.apkFilePath);
                }
                break;
            case 13:
                // The failure is reported with 8 before moving to the download-failed state (remindState).
                this.manager.reportState(8, this.manager.getReleaseType());
                this.manager.transitionTo(this.manager.remindState);
                break;
            case 14:
                if(this.manager.uiHelper != null) {
                    LogUtil.debug(UpdateManager.TAG, "market will take care of this update, dismiss UI");
                    // Progress is reported as size of size, which is a full bar, before
                    // onUpdateChannel(0) is called for the market-handled case.
                    this.manager.uiHelper.onProgress(this.manager.getSize(), this.manager.getSize());
                    this.manager.uiHelper.onUpdateChannel(0);
                }

                this.manager.transitionTo(this.manager.checkState);
                break;
            default:
                handled = false;
        }

        return handled;
    }
}

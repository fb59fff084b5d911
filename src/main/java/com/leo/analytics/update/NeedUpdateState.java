/*
 * State held once an update is known to be needed. A new check request (1) records whether the
 * user asked, runs doCheck with the user and force flags, and moves to promptState. Code 3 goes to
 * installState, and code 4 clears isDownloading and the stored data before returning to
 * checkState. A repeated need-update message is ignored.
 */
package com.leo.analytics.update;

import android.os.Message;
import com.leo.analytics.util.LogUtil;
import com.leo.analytics.update.core.state.UpdateState;

class NeedUpdateState extends UpdateState {
    final UpdateManager manager;

    NeedUpdateState(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void enter() {
        LogUtil.debug(UpdateManager.TAG, "enter " + this.getName());
    }

    @Override
    public boolean processMessage(Message message) {
        boolean forceCheck = false;
        boolean handled = true;
        switch(message.what) {
            case 1:
                LogUtil.debug(UpdateManager.TAG, "receive MSG_CHECK_UPDATE, need update -> check state");
                // arg1 == 1 marks a user check and arg2 == 1 a forced one; any other value, such
                // as 0, counts as false.
                this.manager.fromUser = message.arg1 == 1;
                UpdateManager updateManager = this.manager;
                boolean userCheck;
                if(message.arg1 == 1) {
                    userCheck = true;
                } else {
                    userCheck = false;
                }

                if(message.arg2 == 1) {
                    forceCheck = true;
                }

                updateManager.doCheck(userCheck, forceCheck);
                this.manager.transitionTo(this.manager.promptState);
                break;
            case 2:
                LogUtil.debug(UpdateManager.TAG, "receive MSG_CHECK_NEED_UPDATE, We are in NEED_UPDATE state already, so do nothing here");
                break;
            case 3:
                this.manager.transitionTo(this.manager.installState);
                break;
            case 4:
                this.manager.isDownloading = false;
                this.manager.storage.clear();
                this.manager.transitionTo(this.manager.checkState);
                break;
            default:
                handled = false;
        }

        return handled;
    }
}

/*
 * State active while an update check runs: it absorbs further check requests, hands the
 * need-update message to doUpdate, and on result codes 5, 6 and 7 notifies the user (only for
 * user-started checks) before returning to checkState. Code 15 interrupts and clears the manager's
 * checkThread before returning, and RequestCallback then ignores the result. The fromUser flag set
 * here decides whether later results produce notifications.
 */
package com.leo.analytics.update;

import android.os.Message;
import com.leo.analytics.util.LogUtil;
import com.leo.analytics.update.core.state.UpdateState;

class CheckingState extends UpdateState {
    final UpdateManager manager;

    CheckingState(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void enter() {
        LogUtil.debug(UpdateManager.TAG, "enter " + this.getName());
    }

    @Override
    public boolean processMessage(Message message) {
        boolean handled = false;
        // Every listed case returns true, so a check request that arrives mid-check is consumed
        // here; only unlisted codes reach default and return false.
        switch(message.what) {
            case 1:
                // A user request (arg1 == 1) turns the running check into a user check so that its
                // result gets notified; a repeated automatic request is only logged.
                if(message.arg1 == 1) {
                    handled = true;
                }

                if(handled) {
                    this.manager.fromUser = true;
                    break;
                } else {
                    LogUtil.debug(UpdateManager.TAG, "dumplicated auto-check");
                    break;
                }
            case 2:
                LogUtil.debug(UpdateManager.TAG, "receive MSG_CHECK_NEED_UPDATE");
                this.manager.doUpdate();
                break;
            case 5:
                if(this.manager.fromUser) {
                    this.manager.notifyState(3);
                }

                this.manager.transitionTo(this.manager.checkState);
                break;
            case 6:
                if(this.manager.fromUser) {
                    this.manager.notifyState(7);
                }

                this.manager.transitionTo(this.manager.checkState);
                break;
            case 7:
                if(this.manager.fromUser) {
                    this.manager.notifyState(5);
                }

                this.manager.transitionTo(this.manager.checkState);
                break;
            case 15:
                //cancel a check request that is still running
                if(this.manager.checkThread != null) {
                    LogUtil.verbose(UpdateManager.TAG, "interrupt the checking thread");
                    this.manager.checkThread.interrupt();
                    LogUtil.debug(UpdateManager.TAG, "cancel mCheckThread: " + this.manager.checkThread.getName());
                    this.manager.checkThread = null;
                }

                this.manager.transitionTo(this.manager.checkState);
                break;
            default:
                return handled;
        }

        return true;
    }
}

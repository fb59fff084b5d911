/*
 * State that handles an initial check request by running doCheck with user flag arg1 == 1 and
 * force flag arg2 == 1, then moving to promptState. An unexpected need-update message reloads
 * currentUpdate from storage before calling doUpdate. Other codes return false.
 */
package com.leo.analytics.update;

import android.os.Message;
import com.leo.analytics.util.LogUtil;
import com.leo.analytics.update.core.state.UpdateState;

class ProbingState extends UpdateState {
    final UpdateManager manager;

    ProbingState(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void enter() {
        LogUtil.debug(UpdateManager.TAG, "enter " + this.getName());
    }

    @Override
    public boolean processMessage(Message message) {
        boolean handled = true;
        switch(message.what) {
            case 1:
                this.manager.fromUser = message.arg1 == 1;
                this.manager.doCheck(message.arg1 == 1, message.arg2 == 1);
                this.manager.transitionTo(this.manager.promptState);
                break;
            case 2:
                LogUtil.debug(UpdateManager.TAG, "receive MSG_CHECK_NEED_UPDATE - something wrong?");
                this.manager.currentUpdate = this.manager.storage.loadUpdateInfo();
                this.manager.doUpdate();
                break;
            default:
                handled = false;
        }

        return handled;
    }
}

/*
 * Resting state that reacts only to code 9, which moves to checkState, and code 10, which moves to
 * installState; every other code returns false and is left unhandled here.
 */
package com.leo.analytics.update;

import android.os.Message;
import com.leo.analytics.util.LogUtil;
import com.leo.analytics.update.core.state.UpdateState;

class IdleState extends UpdateState {
    final UpdateManager manager;

    IdleState(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void enter() {
        LogUtil.debug(UpdateManager.TAG, "enter " + this.getName());
    }

    @Override
    public boolean processMessage(Message message) {
        switch(message.what) {
            case 9:
                this.manager.transitionTo(this.manager.checkState);
                return true;
            case 10:
                this.manager.transitionTo(this.manager.installState);
                return true;
            default:
                return false;
        }
    }
}

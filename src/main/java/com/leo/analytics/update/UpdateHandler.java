/*
 * Handler that reacts only to message 1, the delayed retry sent by RequestCallback, by calling
 * startEngine(true); every other code is ignored.
 */
package com.leo.analytics.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final UpdateManager manager;

    UpdateHandler(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                this.manager.startEngine(true);
            default:
        }
    }
}

package com.leo.analytics.update.core.state;

import android.os.Message;

/**
 * Base of the update engine's states: entering and leaving do nothing, and no message is handled,
 * so everything goes to the parent state unless a subclass says otherwise.
 */
public class UpdateState implements UpdateStateBase {

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message message) {
        return false;
    }

    /**
     * The class name, which is what the engine's logs show.
     */
    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}

package com.leo.analytics.update.core.state;

import android.os.Message;

/**
 * A state of the update engine: entered, left, and asked to handle the messages sent to the
 * engine while it is the current state.
 */
public interface UpdateStateBase {

    void enter();

    void exit();

    /**
     * @return true when the message was handled; false passes it on to the parent state.
     */
    boolean processMessage(Message message);

    String getName();
}

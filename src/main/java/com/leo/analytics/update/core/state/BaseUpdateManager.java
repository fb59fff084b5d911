package com.leo.analytics.update.core.state;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.leo.analytics.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small hierarchical state machine that runs on its own thread. States are added with their
 * parent; a message goes to the current state first and, while a state returns false, on to its
 * parent. A transition asked for while a message is handled takes place once that message is done:
 * the states below the common ancestor are left from the bottom up, and the new ones entered from
 * the top down.
 */
public class BaseUpdateManager {

    private final String name;
    private final Map<UpdateStateBase, UpdateStateBase> parents = new HashMap<UpdateStateBase, UpdateStateBase>();
    private final List<Message> pending = new ArrayList<Message>();
    private final Handler handler;
    private UpdateStateBase initialState;
    private UpdateStateBase currentState;
    private UpdateStateBase destState;
    private boolean started = false;

    public BaseUpdateManager(String name) {
        this.name = name;
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new EngineHandler(thread.getLooper());
    }

    public final String getName() {
        return name;
    }

    /**
     * @param parent null for a top-level state
     */
    public final void addState(UpdateStateBase state, UpdateStateBase parent) {
        parents.put(state, parent);
    }

    public final void setInitialState(UpdateStateBase state) {
        initialState = state;
    }

    /**
     * Enters the initial state (with its parents) on the engine's thread; messages sent before
     * this are kept and handled afterwards, in order.
     */
    public void start() {
        handler.sendMessageAtFrontOfQueue(Message.obtain(handler, new StartAction()));
    }

    /**
     * Asks for a move to another state; it happens after the message being handled.
     */
    public final void transitionTo(UpdateStateBase state) {
        destState = state;
    }

    public final UpdateStateBase getCurrentState() {
        return currentState;
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return Message.obtain(handler, what, arg1, arg2);
    }

    public final void sendMessage(int what) {
        handler.sendMessage(Message.obtain(handler, what));
    }

    public final void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    /**
     * The chain from the top-level state down to the given one.
     */
    private List<UpdateStateBase> chainOf(UpdateStateBase state) {
        List<UpdateStateBase> chain = new ArrayList<UpdateStateBase>();
        for (UpdateStateBase s = state; s != null; s = parents.get(s)) {
            chain.add(0, s);
        }
        return chain;
    }

    private void performTransitions() {
        while (destState != null) {
            UpdateStateBase dest = destState;
            destState = null;
            List<UpdateStateBase> from = currentState == null ? new ArrayList<UpdateStateBase>() : chainOf(currentState);
            List<UpdateStateBase> to = chainOf(dest);
            int common = 0;
            while (common < from.size() && common < to.size() && from.get(common) == to.get(common)) {
                common++;
            }
            for (int i = from.size() - 1; i >= common; i--) {
                from.get(i).exit();
            }
            currentState = dest;
            for (int i = common; i < to.size(); i++) {
                to.get(i).enter();
            }
        }
    }

    private void dispatch(Message msg) {
        UpdateStateBase state = currentState;
        while (state != null && !state.processMessage(msg)) {
            state = parents.get(state);
        }
        if (state == null) {
            LogUtil.debug(name, "unhandled message[" + msg.what + "] in " + (currentState == null ? "null" : currentState.getName()));
        }
        performTransitions();
    }

    private final class StartAction implements Runnable {
        @Override
        public void run() {
            if (started) {
                return;
            }
            started = true;
            if (initialState != null) {
                // entering from no state at all enters every parent of the initial state too
                destState = initialState;
                performTransitions();
            }
            List<Message> queued = new ArrayList<Message>(pending);
            pending.clear();
            for (Message msg : queued) {
                dispatch(msg);
                msg.recycle();
            }
        }
    }

    private final class EngineHandler extends Handler {
        EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!started) {
                // kept until start(); the copy outlives this message, which is recycled after
                pending.add(Message.obtain(msg));
                return;
            }
            dispatch(msg);
        }
    }
}

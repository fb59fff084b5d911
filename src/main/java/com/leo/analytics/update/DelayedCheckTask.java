/*
 * Runnable that NetworkReceiver posts one second after connectivity returns; it resets and
 * restarts the check loop only when more than checkIntervalMs has passed since lastMainPushTime.
 */
package com.leo.analytics.update;

class DelayedCheckTask implements Runnable {
    final NetworkReceiver receiver;

    DelayedCheckTask(NetworkReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        //If time delay more than check interval
        if(System.currentTimeMillis() - this.receiver.manager.lastMainPushTime > this.receiver.manager.checkIntervalMs) {
            this.receiver.manager.resetCheckUpdate(true);
            this.receiver.manager.startCheckLoop();
        }

    }
}

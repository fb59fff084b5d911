/*
 * Runnable that starts a non-user update check by calling the manager's checkUpdate(false).
 */
package com.leo.analytics.update;

class CheckUpdateTask implements Runnable {
    final UpdateManager manager;

    CheckUpdateTask(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.checkUpdate(false);
    }
}

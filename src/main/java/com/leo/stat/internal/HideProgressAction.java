package com.leo.stat.internal;

/**
 * Runs on the upload thread: posts every package left and, when none is left, records the
 * upload time; then has the main thread package and send the events of the store.
 */
final class HideProgressAction implements Runnable {
    final DataStore store;

    HideProgressAction(DataStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        if (store.uploadPendingPackages()) {
            long now = System.currentTimeMillis();
            store.lastUploadTime = now;
            if (store.preferences != null) {
                store.preferences.edit().putLong(KeyEncoder.prefKey("com.leo.stat.lsut"), now).apply();
            }
        }
        store.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                store.sendCachedPackage();
            }
        });
    }
}

/*
 * Posts one package through the store's upload and logs the result; the file of a failed package
 * stays on disk for a later uploadPendingPackages round.
 */
package com.leo.stat.internal;

/**
 * Runs on the upload thread: posts one package.
 */
final class FadeOutUpdateListener implements Runnable {
    final DataStore store;
    final BaseDataStore.UploadPackage pkg;

    FadeOutUpdateListener(DataStore store, BaseDataStore.UploadPackage pkg) {
        this.store = store;
        this.pkg = pkg;
    }

    @Override
    public void run() {
        boolean sent = store.upload(pkg);
        Logger.debug(store.getLogTag(), "package of " + pkg.getEventCount() + " events " + (sent ? "sent" : "kept for later"));
    }
}

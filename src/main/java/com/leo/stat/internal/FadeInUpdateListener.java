/*
 * Writes a snapshot string, taken by the caller, to one fixed cache file under the store's cache
 * folder, replacing its contents. A failed write or close is only logged.
 */
package com.leo.stat.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs on the flush thread: writes a snapshot of the store to the cache file, replacing the
 * last one.
 */
final class FadeInUpdateListener implements Runnable {
    final DataStore store;
    /**
     * A String taken when the task was made, so events added later are not in this write.
     */
    final String snapshot;

    FadeInUpdateListener(DataStore store, String snapshot) {
        this.store = store;
        this.snapshot = snapshot;
    }

    @Override
    public void run() {
        File cacheFile = new File(store.cacheDir, "__leostat_cache_package");
        OutputStream out = null;
        try {
            // The false flag truncates, so the file holds only the latest snapshot instead of
            // appending to the last one.
            out = new FileOutputStream(cacheFile, false);
            out.write(snapshot.getBytes("UTF-8"));
            Logger.trace(store.tag, store.getLogTag(), "cache saved");
        } catch (IOException e) {
            Logger.trace(store.getLogTag(), "save cache failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.trace(false, store.getLogTag(), "close cache file " + e.getMessage());
                }
            }
        }
    }
}

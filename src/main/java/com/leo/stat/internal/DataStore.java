/*
 * Buffers analytics events in an EventStore, writes a snapshot of it to a cache on a dedicated
 * flush thread, and starts uploads from a Timer, the main handler and network changes.
 * BaseDataStore drives the lifecycle: onInit creates the store, preferences and timer,
 * onFlushThreadStart creates flushHandler, and onStart picks the first upload. flush and
 * scheduleUpload depend on those having run. UploadConfig bounds the startup delay and upload
 * interval that every scheduling decision reads. lastUploadTime, kept in preferences, and
 * startupUploadDone decide whether a start or network change uploads right away.
 */
package com.leo.stat.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class DataStore extends BaseDataStore {
    /**
     * Same triggers and retry policy as UploadConfig, but both timeouts return 3000 instead of
     * 10000.
     */
    public static class FastUploadConfig extends UploadConfig {
        public FastUploadConfig(URL url, int startupTrigger, int uploadTrigger) {
            super(url, startupTrigger, uploadTrigger);
        }

        @Override
        public int getReadTimeout() {
            return 3000;
        }

        @Override
        public int getConnectTimeout() {
            return 3000;
        }
    }

    /**
     * The constructor validates the triggers. The startup delay must lie in 0..180000 and not
     * exceed the requested upload interval, otherwise it becomes 0. An upload interval under
     * 180000 is raised to 180000. The startup check compares against the raw requested interval.
     * So (url, 5000, 60000) keeps startup 5000 and raises the interval to 180000, while (url,
     * 200000, 300000) gives startup 0 and interval 300000.
     */
    public static class UploadConfig implements BaseDataStore.Config {
        private final URL url;
        private int startupTrigger;
        private int uploadTrigger;

        UploadConfig(URL url, int startupTrigger, int uploadTrigger) {
            this.url = url;
            if (startupTrigger < 0 || startupTrigger > 180000 || startupTrigger > uploadTrigger) {
                Logger.trace(false, "com.leo.stat.internal.DataStore", "invalid startup trigger value" + startupTrigger);
                this.startupTrigger = 0;
            } else {
                this.startupTrigger = startupTrigger;
            }
            if (uploadTrigger < 180000) {
                Logger.trace(false, "com.leo.stat.internal.DataStore", "invalid upload trigger value" + uploadTrigger);
                this.uploadTrigger = 180000;
                return;
            }
            this.uploadTrigger = uploadTrigger;
        }

        @Override
        public URL getUrl() {
            return this.url;
        }

        @Override
        public int getConnectTimeout() {
            return 10000;
        }

        @Override
        public int getReadTimeout() {
            return 10000;
        }

        @Override
        public int getMaxRetries() {
            return 3;
        }

        @Override
        public int getRetryDelay() {
            return 5000;
        }

        public int getUploadTrigger() {
            return this.uploadTrigger;
        }

        public int getStartupTrigger() {
            return this.startupTrigger;
        }

        /**
         * Returning 1 makes onEventAdded flush after every single event.
         */
        public int getFlushCount() {
            return 1;
        }
    }

    /**
     * Fires on the Timer thread and only posts work to mainHandler, so the upload itself runs on
     * the main handler's thread. owner() lets the posted runnable reach the enclosing DataStore.
     */
    class ScheduledUploadTask extends TimerTask {
        @Override
        public void run() {
            DataStore.this.mainHandler.post(new FilterSeekListener(this));
        }

        DataStore owner() {
            return DataStore.this;
        }
    }

    private HandlerThread flushThread;
    long lastUploadTime;
    private int pendingEventCount;
    private Handler flushHandler;
    private Runnable flushRunnable;
    protected EventStore store;
    private Timer timer;
    /**
     * Set in onInit when there is no startup delay. While it is false, onNetworkChanged uploads no
     * matter how recently the last upload happened.
     */
    boolean startupUploadDone;
    ScheduledUploadTask uploadTask;
    SharedPreferences preferences;

    protected DataStore(Context ctx, String key, UploadConfig options, EventStore.Callback callback) {
        super(ctx, key, options, callback);
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so a fresh task is created each time.
     * Cancelling the previous one keeps at most one timed upload pending. Requires onInit to have
     * created the timer.
     */
    void scheduleUpload(int delay) {
        Logger.trace(this.tag, this.getLogTag(), "tryUpload");
        if (this.uploadTask != null) {
            this.uploadTask.cancel();
        }
        this.uploadTask = new ScheduledUploadTask();
        this.timer.schedule(this.uploadTask, (long) delay);
    }

    /**
     * With immediate false, nothing happens unless events arrived since the last flush. The store
     * is serialized on the calling thread, so the posted runnable writes that snapshot. Removing
     * the previous not-yet-run runnable means only the newest snapshot is written when flushes
     * pile up. Requires onFlushThreadStart to have created flushHandler.
     */
    private void flush(boolean immediate) {
        Logger.trace(this.tag, this.getLogTag(), "flush");
        if (immediate || this.pendingEventCount > 0) {
            this.pendingEventCount = 0;
            Logger.debug(this.getLogTag(), this.store.getEventCount() + " events post to flush");
            String saveString = this.store.toString();
            if (this.flushRunnable != null) {
                this.flushHandler.removeCallbacks(this.flushRunnable);
            }
            this.flushRunnable = new FadeInUpdateListener(this, saveString);
            this.flushHandler.post(this.flushRunnable);
        }
    }

    private void loadCache() {
        Logger.trace(this.tag, this.getLogTag(), "loadCache");
        // Reads the cache file line by line and joins the lines without separators, so line breaks
        // in the stored text are not kept. The reader is closed on every path. An IOException is
        // logged and swallowed; any other throwable is rethrown after closing.
        File cacheFile = new File(this.cacheDir, "__leostat_cache_package");
        if (cacheFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile)));
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    stringBuilder.append(line);
                }
                this.store.load(stringBuilder.toString());
                Logger.debug(this.getLogTag(), "cache loaded " + this.store.getEventCount() + " events loaded :" + this.store.toString());
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e2) {
                        Logger.trace(false, this.getLogTag(), "close input stream from cache file " + e2.getMessage());
                    }
                }
            } catch (IOException e) {
                Logger.trace(this.getLogTag(), "init input stream from cache file failed", e);
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e22) {
                        Logger.trace(false, this.getLogTag(), "close input stream from cache file " + e22.getMessage());
                    }
                }
            } catch (Throwable th) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e222) {
                        Logger.trace(false, this.getLogTag(), "close input stream from cache file " + e222.getMessage());
                    }
                }
                throw th;
            }
        }
        // This check runs even when the file is missing or failed to load, so it compares whatever
        // the store currently holds.
        if (!this.store.getAppVersion().equals(SysUtils.getAppVersion(this.context))) {
            Logger.debug(this.getLogTag(), "app version has updated, zip the former cache and clear it");
            buildPackage(this.store);
            this.clearCache();
        }
    }

    final void sendCachedPackage() {
        Logger.trace(this.tag, this.getLogTag(), "sendCachedPackage");
        Logger.debug(this.getLogTag(), "begin to upload current cache");
        // The package is built before clearCache empties the store, so it carries the cached
        // events. When buildPackage returns null, nothing is cleared or uploaded.
        BaseDataStore.UploadPackage cachePackage = buildPackage(this.store);
        if (cachePackage != null) {
            clearCache();
            this.uploadHandler.post(new FadeOutUpdateListener(this, cachePackage));
        }
    }

    final void uploadAll() {
        Logger.trace(this.tag, this.getLogTag(), "tryUpload");
        Logger.debug(this.getLogTag(), "begin upload all");
        // Restarts the timer so the next timed upload comes a full upload interval after this one,
        // then posts the upload itself to uploadHandler.
        scheduleUpload(((UploadConfig) this.config).getUploadTrigger());
        this.uploadHandler.post(new HideProgressAction(this));
    }

    @Override
    protected EventStore getStore(String key) {
        // Ignores the key: every key maps to the single store.
        return this.store;
    }

    @Override
    protected void onNetworkChanged() {
        if (SysUtils.isNetworkAvailable(this.context)) {
            // Example with an interval of 180000, once the startup upload is done: a network
            // change 200000 after the last upload posts an upload, one at 100000 does not.
            if (!this.startupUploadDone || System.currentTimeMillis() - this.lastUploadTime > ((long) ((UploadConfig) this.config).getUploadTrigger())) {
                this.mainHandler.post(new NetworkUploadRunnable(this));
                return;
            }
            return;
        }
        Logger.debug(this.getLogTag(), "network changed to unavailable, skip upload");
    }

    @Override
    protected void onInit() {
        this.store = StoreFactory.getInstance(this.context);
        // The store starts empty here; cached events come back only through loadCache.
        this.store.clear();
        this.pendingEventCount = 0;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.timer = new Timer();
        // When no time is stored yet, the current time is used and written back. So a first run
        // counts as a fresh upload, and with no startup delay onStart waits a full interval.
        this.lastUploadTime = this.preferences.getLong(KeyEncoder.prefKey("com.leo.stat.lsut"), System.currentTimeMillis());
        this.preferences.edit().putLong(KeyEncoder.prefKey("com.leo.stat.lsut"), this.lastUploadTime).apply();
        // Without a startup delay there is no separate startup upload to wait for
        if (((UploadConfig) this.config).getStartupTrigger() == 0) {
            this.startupUploadDone = true;
        }
    }

    @Override
    protected void onStart() {
        int startTrigger = ((UploadConfig) this.config).getStartupTrigger();
        long timeSinceLastUpload = System.currentTimeMillis() - this.lastUploadTime;
        // There are three cases. With a startup delay, DelayedUploadRunnable runs after that
        // delay. Without one, an overdue interval uploads at once. Otherwise the remaining time is
        // passed on; for example, an interval of 180000 with 60000 elapsed gives 120000.
        if (startTrigger != 0) {
            this.mainHandler.postDelayed(new DelayedUploadRunnable(this), (long) ((UploadConfig) this.config).getStartupTrigger());
        } else if (timeSinceLastUpload > ((long) ((UploadConfig) this.config).getUploadTrigger())) {
            this.mainHandler.post(new KeyboardLayoutListener(this));
        } else {
            int nextTrigger = ((int) (((long) ((UploadConfig) this.config).getUploadTrigger()) - timeSinceLastUpload));
            this.mainHandler.post(new ReturnToTopListener(this, nextTrigger));
        }
    }

    @Override
    protected void onFlushThreadStart() {
        // getLooper waits until the started thread's looper is ready, so flushHandler is usable as
        // soon as this method returns.
        this.flushThread = new ExpandToBottomListener(this, KeyEncoder.threadName("com.leo.stat.datastore.flush"), 10);
        this.flushThread.start();
        this.flushHandler = new Handler(this.flushThread.getLooper());
        Logger.debug(this.getLogTag(), "flush thread handler initialized");
    }

    @Override
    protected void onStop() {
        // Stopping reloads the cache file into the store, including the app-version check in
        // loadCache.
        this.loadCache();
    }

    @Override
    protected void onEventAdded() {
        this.pendingEventCount++;
        // Compares the running count against the flush threshold; with the threshold of 1, every
        // added event triggers a flush.
        if (this.pendingEventCount >= ((UploadConfig) this.config).getFlushCount()) {
            this.flush(false);
        }
    }

    protected void clearCache() {
        Logger.trace(this.tag, this.getLogTag(), "clearCache");
        // Clearing alone would leave the old snapshot in the cache. The forced flush writes the
        // empty store even when no events are pending.
        this.store.clear();
        this.flush(true);
    }
}

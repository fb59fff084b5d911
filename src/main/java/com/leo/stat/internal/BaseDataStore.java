/*
 * Two threads share the work: the main-thread Handler serializes every touch of the subclass's
 * EventStore, and the upload HandlerThread runs the blocking HTTP posts. The package folder is the
 * queue of unsent data across runs: buildPackage adds a JSON file to it, and uploadFile removes a
 * file only after an HTTP 200. Subclasses decide when packages are built and posted, through the
 * hooks called from the constructor and the receiver.
 */
package com.leo.stat.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Skeleton of an event store that uploads: events are added on the main thread, packaged into
 * files under the cache folder and posted, one package per request, on an upload thread.
 * Start-up runs the subclass's hooks in this order: onInit (the store), onFlushThreadStart,
 * onStop (the start-up is over: restore what the last run left), onStart (plan the uploads).
 * onNetworkChanged follows each connectivity change, onEventAdded each added event.
 */
public abstract class BaseDataStore {

    /**
     * Where and how packages are posted.
     */
    public interface Config {
        URL getUrl();

        int getConnectTimeout();

        int getReadTimeout();

        /**
         * Attempts per package; uploadFile treats values below 1 as one attempt.
         */
        int getMaxRetries();

        /**
         * Milliseconds slept on the upload thread between two attempts.
         */
        int getRetryDelay();
    }

    /**
     * One packaged set of events, kept as a file until the server took it.
     */
    public static class UploadPackage {
        final File file;
        /**
         * Events written when the file was built; only used for logging here.
         */
        final int eventCount;

        UploadPackage(File file, int eventCount) {
            this.file = file;
            this.eventCount = eventCount;
        }

        public int getEventCount() {
            return eventCount;
        }
    }

    /**
     * Read once from Logger here, so a later level change does not update it.
     */
    protected boolean tag;
    protected final Context context;
    protected final Config config;
    protected final File cacheDir;
    protected final Handler mainHandler;
    protected final Handler uploadHandler;
    private final String key;
    private final EventStore.Callback callback;
    private final File packageDir;
    /**
     * Keeps two packages built in the same millisecond on distinct file names; read and bumped
     * under the lock on this.
     */
    private int packageSeq;

    protected BaseDataStore(Context ctx, String key, Config config, EventStore.Callback callback) {
        // A store lives as long as the process, so it keeps the application context; ctx is kept
        // when that is null.
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.key = key;
        this.config = config;
        this.callback = callback;
        this.tag = Logger.isTraceEnabled();
        this.cacheDir = context.getCacheDir();
        this.packageDir = new File(cacheDir, "__leostat_packages");
        this.mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread uploadThread = new HandlerThread(KeyEncoder.threadName("com.leo.stat.datastore.upload"));
        uploadThread.start();
        this.uploadHandler = new Handler(uploadThread.getLooper());

        // These hooks run inside this constructor, before the subclass's constructor body and
        // field initializers, so they see those fields at their defaults.
        onInit();
        onFlushThreadStart();
        onStop();
        onStart();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // CONNECTIVITY_ACTION is sticky, so registering delivers the last broadcast at
                // once; skipping it leaves only real changes after start-up.
                if (!isInitialStickyBroadcast()) {
                    onNetworkChanged();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public String getLogTag() {
        return "LeoStat[" + key + "]";
    }

    /**
     * Records an event; may be called from any thread.
     */
    public void addEvent(final String id, final String label) {
        // Posting to the main thread puts every add in one queue, so callers on any thread never
        // touch the store at the same time.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // When getStore returns null the event is dropped without a log.
                EventStore store = getStore(key);
                if (store != null) {
                    store.add(id, label);
                    onEventAdded();
                }
            }
        });
    }

    /**
     * Writes the store's events into a package file, or returns null when it has none. The store
     * itself is left as it is.
     */
    protected UploadPackage buildPackage(EventStore store) {
        if (store == null || store.getEventCount() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            // Without a callback the key stands in for the app id and the market is empty.
            json.put("app", callback == null ? key : callback.getAppId());
            json.put("market", callback == null ? "" : callback.getMarketId());
            json.put("av", store.getAppVersion());
            // Build time of the package; each event carries its own ts.
            json.put("ts", System.currentTimeMillis());
            json.put("events", store.eventsJson());
            // The result is ignored; if the folder cannot be made, the FileOutputStream below
            // throws and the method returns null.
            packageDir.mkdirs();
            File file;
            synchronized (this) {
                // Names look like <millis>_3.pkg, the millisecond stamp first, so sorting by name
                // in uploadPendingPackages follows build time.
                file = new File(packageDir, System.currentTimeMillis() + "_" + (packageSeq++) + ".pkg");
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            Logger.debug(getLogTag(), "package " + file.getName() + " with " + store.getEventCount() + " events");
            return new UploadPackage(file, store.getEventCount());
        } catch (JSONException e) {
            Logger.trace(getLogTag(), "build package failed", e);
        } catch (IOException e) {
            Logger.trace(getLogTag(), "write package failed", e);
        }
        return null;
    }

    /**
     * Posts one package (retrying as configured); the file is deleted once the server took it.
     * Runs on the upload thread.
     */
    boolean upload(UploadPackage pkg) {
        return pkg != null && uploadFile(pkg.file);
    }

    /**
     * Posts every package left, oldest first, and stops at the first one that fails.
     *
     * @return true when none is left
     */
    boolean uploadPendingPackages() {
        // Null when the folder does not exist or cannot be listed; both count as nothing pending.
        File[] files = packageDir.listFiles();
        if (files == null) {
            return true;
        }
        Arrays.sort(files);
        for (File file : files) {
            // Stopping here keeps the later packages queued behind this one, and the next round
            // starts again from it.
            if (!uploadFile(file)) {
                return false;
            }
        }
        return true;
    }

    private boolean uploadFile(File file) {
        // A missing file counts as sent, for example one already posted and deleted.
        if (!file.exists()) {
            return true;
        }
        byte[] body;
        try {
            // The body is read once, so every attempt posts the same bytes.
            body = readFile(file);
        } catch (IOException e) {
            Logger.trace(getLogTag(), "read package failed", e);
            return false;
        }
        // With maxRetries 3 this makes three attempts and two sleeps; with 0 or a negative value,
        // one attempt.
        int attempts = Math.max(1, config.getMaxRetries());
        for (int i = 0; i < attempts; i++) {
            // Checked before every attempt; without a network the method returns at once, without
            // sleeping, and the file stays for a later round.
            if (!SysUtils.isNetworkAvailable(context)) {
                Logger.debug(getLogTag(), "no network, package kept");
                return false;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) config.getUrl().openConnection();
                conn.setConnectTimeout(config.getConnectTimeout());
                conn.setReadTimeout(config.getReadTimeout());
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
                int code = conn.getResponseCode();
                Logger.debug(getLogTag(), "upload " + file.getName() + " -> " + code);
                // Only 200 counts as taken; any other code, such as 201 or 500, leads to another
                // attempt.
                if (code == HttpURLConnection.HTTP_OK) {
                    // The result is ignored; a file that cannot be deleted is posted again in the
                    // next round.
                    file.delete();
                    return true;
                }
            } catch (IOException e) {
                // Logged at WARN, then the loop goes on to the next attempt.
                Logger.trace(false, getLogTag(), "upload failed: " + e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // No sleep after the last attempt: with three attempts it sleeps after the first and
            // the second only.
            if (i + 1 < attempts) {
                try {
                    Thread.sleep(config.getRetryDelay());
                } catch (InterruptedException e) {
                    // An interrupted sleep ends the attempts; the file stays for a later round.
                    return false;
                }
            }
        }
        return false;
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Sized from the file length when it is opened; read may return fewer bytes than
            // asked, hence the loop.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    /**
     * Gets the constructor's key; returning null makes addEvent drop events.
     */
    protected abstract EventStore getStore(String key);

    /**
     * Runs on the main thread, where the receiver's onReceive is called.
     */
    protected abstract void onNetworkChanged();

    protected abstract void onInit();

    protected abstract void onStart();

    protected abstract void onFlushThreadStart();

    protected abstract void onStop();

    /**
     * Runs on the main thread right after each add.
     */
    protected abstract void onEventAdded();
}

package com.leo.post.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.leo.post.app.AppDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Written for this project (the class was missing): downloads one material file (zip, banner
 * media) by plain GET into finalDir/fileName, checks its MD5 when one is set, and reports progress
 * and status to one listener on the main thread. The file is written under a temporary name and
 * only renamed into place once complete and checked. Without a directory the file goes to
 * AppDirs.downloadFileDir; without a name it is named by the MD5 of its url.
 */
public class DownloadTask {

    /** Download states, as reported to DownloadListener.onDownload and by getStatus(). */
    public static final class Status {
        public static final int IDLE = 1;
        public static final int DOWNLOADING = 2;
        public static final int SUCCESS = 3;
        public static final int FAILED = 4;
    }

    public interface DownloadListener {
        /**
         * @param progress 0..100
         * @param status one of Status
         */
        void onDownload(int progress, int status);
    }

    private static final String TAG = "DownloadTask";
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Daemon threads, so pending downloads never keep the process alive.
            Thread thread = new Thread(r, "DownloadTask");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String url;
    private String finalDir;
    private String fileName;
    private String md5;
    private boolean checkMd5 = true;
    private volatile int progress;
    private volatile int status = Status.IDLE;
    private volatile boolean cancelled;
    private volatile Object runToken;
    private final Object runLock = new Object();
    private DownloadListener listener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFinalDir() {
        return finalDir;
    }

    public void setFinalDir(String finalDir) {
        this.finalDir = finalDir;
    }

    /**
     * The folder the finished file is in, the final dir.
     */
    public String getFileDir() {
        return finalDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setCheckMd5(boolean checkMd5) {
        this.checkMd5 = checkMd5;
    }

    /**
     * Only marks the state; true counts as DOWNLOADING, false turns a DOWNLOADING state to IDLE.
     */
    public void setDownloading(boolean downloading) {
        if (downloading) {
            status = Status.DOWNLOADING;
        } else if (status == Status.DOWNLOADING) {
            status = Status.IDLE;
        }
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Names the file by the MD5 of the url (lowercase hex), and uses the default folder when none
     * is set.
     */
    public void generateFileName() {
        if (TextUtils.isEmpty(finalDir)) {
            finalDir = AppDirs.downloadFileDir;
        }
        try {
            fileName = DigestUtil.hashString(url, "MD5");
        } catch (Exception e) {
            AppLogger.error(TAG, "cannot name file for " + url);
        }
    }

    /**
     * Fills in the default folder and, when no name was set, the name made from the url.
     */
    public void initLocalPath() {
        if (TextUtils.isEmpty(finalDir)) {
            finalDir = AppDirs.downloadFileDir;
        }
        if (TextUtils.isEmpty(fileName)) {
            generateFileName();
        }
    }

    private File getFile() {
        return new File(finalDir, fileName);
    }

    /**
     * True when the file is present and, if an MD5 is set and checked, matches it.
     */
    public boolean isDownloaded() {
        if (TextUtils.isEmpty(fileName)) {
            initLocalPath();
        }
        if (TextUtils.isEmpty(finalDir) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = getFile();
        if (!file.isFile()) {
            return false;
        }
        if (status == Status.SUCCESS || !checkMd5 || TextUtils.isEmpty(md5)) {
            return true;
        }
        try {
            if (md5.equalsIgnoreCase(DigestUtil.hashFile(file, "MD5"))) {
                status = Status.SUCCESS;
                progress = 100;
                return true;
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "md5 failed for " + file);
        }
        return false;
    }

    public void attachListenerAndStart(DownloadListener listener) {
        this.listener = listener;
        startDownload();
    }

    /**
     * Starts the download on a pool thread. A file already in place reports SUCCESS at once; a
     * download already running keeps running and reports to the listener attached last.
     */
    public void startDownload() {
        if (status == Status.DOWNLOADING) {
            return;
        }
        initLocalPath();
        if (isDownloaded()) {
            status = Status.SUCCESS;
            progress = 100;
            notifyListener(100, Status.SUCCESS);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            status = Status.FAILED;
            notifyListener(0, Status.FAILED);
            return;
        }
        final Object token = new Object();
        runToken = token;
        progress = 0;
        status = Status.DOWNLOADING;
        notifyListener(0, Status.DOWNLOADING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // One worker at a time per task; a stale run is skipped.
                synchronized (runLock) {
                    cancelled = false;
                    if (runToken == token) {
                        download();
                    }
                }
            }
        });
    }

    /**
     * Stops a running download; nothing more is reported and the state goes back to IDLE.
     */
    public void cancel() {
        runToken = null;
        cancelled = true;
        listener = null;
        if (status == Status.DOWNLOADING) {
            status = Status.IDLE;
        }
    }

    private void download() {
        File dir = new File(finalDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File temp = new File(finalDir, fileName + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code + " for " + url);
            }
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long read = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (cancelled) {
                    break;
                }
                out.write(buffer, 0, len);
                read += len;
                if (total > 0) {
                    int p = (int) (read * 100 / total);
                    if (p != progress && p < 100) {
                        progress = p;
                        notifyListener(p, Status.DOWNLOADING);
                    }
                }
            }
            out.close();
            out = null;
            if (!cancelled) {
                if (checkMd5 && !TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(DigestUtil.hashFile(temp, "MD5"))) {
                    throw new java.io.IOException("md5 mismatch for " + url);
                }
                File file = getFile();
                file.delete();
                ok = temp.renameTo(file);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "download failed: " + e);
        } finally {
            MediaScanner.closeQuietly(in);
            MediaScanner.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            temp.delete();
        }
        if (cancelled) {
            return;
        }
        if (ok) {
            progress = 100;
            status = Status.SUCCESS;
            notifyListener(100, Status.SUCCESS);
        } else {
            status = Status.FAILED;
            notifyListener(progress, Status.FAILED);
        }
    }

    private void notifyListener(final int progress, final int status) {
        final DownloadListener target = listener;
        if (target == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            target.onDownload(progress, status);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    target.onDownload(progress, status);
                }
            }
        });
    }
}

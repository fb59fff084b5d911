/*
 * Starts and cancels a resumable HTTP download of one file, run on a DownloadThread. The worker
 * reads and writes this controller's package-visible fields (completedSize, state, retryCount) and
 * reports through the UpdateManager and UpdatePreferences. startDownload sizes the target file,
 * may mark the state as downloading, interrupts any earlier worker and starts a new one. cancel
 * sets the state the worker polls. requestContent is a separate static helper that fetches a text
 * resource for the device language.
 */
package com.leo.analytics.update.core;

import com.leo.analytics.update.UpdateManager;
import com.leo.analytics.util.CommonUtil;
import com.leo.analytics.util.FileUtil;
import com.leo.analytics.util.LogUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadController {

    static final String TAG = DownloadController.class.getSimpleName();
    UpdateManager manager;
    /**
     * Shared with the worker thread, which checks for STATE_CANCEL after each chunk and sets
     * STATE_ERROR so that its catch block reports failure instead of retrying.
     */
    DownloadState state;
    UpdatePreferences store;
    /**
     * Bytes already in the file. The worker sends it as the start of the Range header and adds
     * each chunk to it.
     */
    int completedSize;
    /**
     * Retries left. The worker decrements it each time it hands a retry to the manager.
     */
    int retryCount;
    private Thread worker;

    public DownloadController(UpdateManager mManager, UpdatePreferences store) {
        manager = null;
        this.store = null;
        worker = null;
        completedSize = 0;
        retryCount = 0;
        manager = mManager;
        this.store = store;
        state = DownloadState.STATE_INIT;
    }

    public static String requestContent(String url) {
        // Adds the value of CommonUtil.getLanguage as one more path segment of the given URL.
        url = url + "/" + CommonUtil.getLanguage();
        String content = "";
        LogUtil.debug(TAG, "request content from: " + url);
        HttpURLConnection httpconn = null;
        try {
            httpconn = (HttpURLConnection) new URL(url).openConnection();
            httpconn.setConnectTimeout(15000);
            httpconn.setReadTimeout(25000);
            httpconn.setRequestMethod("GET");
            httpconn.setDoInput(true);

            content = FileUtil.readStreamToString(httpconn.getInputStream());
        } catch (Exception ex) {
            // Any connect or read failure gives an empty string instead of an exception.
            return "";
        } finally {
            if (httpconn != null)
                httpconn.disconnect();
        }
        return content;
    }

    static void deleteFile(String filePath) {
        if (!new File(filePath).delete())
            LogUtil.debug(TAG, "delete cfg failed");
    }

    public int getCompletedSize() {
        return completedSize;
    }

    public int startDownload(String url, String filePath, int fileSize, int completeSize) {
        // The default budget of 50 matches the figure DownloadThread uses to number attempts when
        // it works out the retry delay.
        return startDownload(url, filePath, fileSize, completeSize, true, 50);
    }

    public int startDownload(String url, String filePath, int fileSize, int completeSize, boolean setDownloading, int maxRetryCount) {
        retryCount = maxRetryCount;
        LogUtil.debug(TAG, (new StringBuilder("url=")).append(url).append("; filepath=").append(filePath).append("; filesize=").append(fileSize).append(";  completedSize=").append(completeSize).append("; retryCount = ").append(retryCount).toString());
        completedSize = completeSize;
        try {
            File f = new File(filePath);
            if (!f.getParentFile().exists()) {
                LogUtil.debug(TAG, (new StringBuilder("mkdir -> ")).append(f.getParentFile().getAbsolutePath()).toString());
                f.getParentFile().mkdirs();
            }
            if (!f.exists())
                f.createNewFile();
            RandomAccessFile tmpfile = new RandomAccessFile(f, "rwd");
            try {
                // Sizing the file to its full length lets the worker seek to completedSize and
                // write in place. setLength also cuts a longer file down to fileSize.
                tmpfile.setLength(fileSize);
            } finally {
                tmpfile.close();
            }
        } catch (Exception e) {
            // A file error returns -1 before any state change or thread start.
            return -1;
        }
        // With false, the current state is kept, so a cancel or error set earlier still applies to
        // the new worker.
        if (setDownloading)
            state = DownloadState.STATE_DOWNLOADING;
        // Interrupting an earlier worker cuts short a retry sleep. If the state is not
        // STATE_CANCEL, that worker then asks the manager for its own retry.
        if (worker != null)
            worker.interrupt();
        worker = new DownloadThread(this, fileSize, url, filePath);
        worker.start();
        return 0;
    }

    public void cancel() {
        // The worker sees this before it connects or after its next chunk, and then calls
        // onCancelDownloadDone. The interrupt also ends a retry wait.
        state = DownloadState.STATE_CANCEL;
        if (worker != null)
            worker.interrupt();
    }
}

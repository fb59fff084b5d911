/*
 * Performs one download attempt on its own thread. It asks for the bytes from
 * controller.completedSize onward with a Range header, checks the status and Content-Length, and
 * writes the body at that offset in the file startDownload sized. Progress is saved to
 * UpdatePreferences and reported to the manager about a hundred times per file. Any exception
 * saves the offset, then waits 1 to 8 seconds and calls onInternalRetryDownload, leaving the next
 * attempt to the manager; if the state is STATE_ERROR or no retries are left, it reports failure
 * instead.
 */
package com.leo.analytics.update.core;

import com.leo.analytics.util.LogUtil;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {

    /**
     * Every offset, state change and retry count goes through the controller, so a later thread
     * started for the same controller resumes where this one stopped.
     */
    final DownloadController controller;
    private String url;
    private String filePath;
    private int fileSize;

    public DownloadThread(DownloadController controller, int fileSize, String url, String filePath) {
        super();
        this.controller = controller;
        this.fileSize = fileSize;
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        HttpURLConnection httpconn = null;
        RandomAccessFile randomAccessFile = null;
        // stays 1 unless the retry delay has passed (or was interrupted without a cancel)
        int retryBlocked = 1;
        try {
            httpconn = (HttpURLConnection) (new URL(this.url)).openConnection();
            httpconn.setConnectTimeout(15000);
            httpconn.setReadTimeout(25000);
            httpconn.setRequestMethod("GET");
            httpconn.setDoInput(true);
            // The open-ended range asks for everything from the first missing byte, for example
            // bytes=1000- when 1000 bytes are done.
            httpconn.setRequestProperty("Range", (new StringBuilder("bytes=")).append(controller.completedSize).append("-").toString());

            // Checked before getResponseCode, which is the call that sends the request. A cancel
            // made while the thread was starting therefore ends the attempt with no transfer.
            if (controller.state == DownloadState.STATE_CANCEL) {
                controller.manager.onCancelDownloadDone();
            } else {
                int responseCode = httpconn.getResponseCode();
                // 416 means the saved offset lies beyond what the server has. The state is left as
                // it is, so the catch block schedules a retry.
                if (responseCode == 416) {
                    LogUtil.debug(DownloadController.TAG, "got SC_REQUESTED_RANGE_NOT_SATISFIABLE, delete file then retry");
                    DownloadController.deleteFile(filePath);
                    // the retry starts from the first byte, as the file is gone
                    controller.completedSize = 0;
                    throw new Exception();
                }
                // Any other status outside 200 to 207 sets STATE_ERROR, so the catch block reports
                // failure with no retry. 206 Partial Content falls inside this range.
                if (responseCode < 200 || responseCode > 207) {
                    controller.state = DownloadState.STATE_ERROR;
                    throw new Exception();
                }
                String contentLengthHeader = httpconn.getHeaderField("Content-Length");
                // Without a length the reply cannot be checked against the missing part, so the
                // attempt goes to the retry path.
                if (contentLengthHeader == null) {
                    LogUtil.debug(DownloadController.TAG, "bad header which have no Content-Length");
                    throw new Exception();
                }
                controller.manager.onProgress(controller.completedSize, fileSize);
                int contentLength = Integer.parseInt(contentLengthHeader);
                // The server must send exactly the missing part. For a 5000-byte file with 1000
                // bytes done, Content-Length must be 4000; otherwise the file is deleted and the
                // attempt fails without a retry.
                int expectedLength = fileSize - controller.completedSize;
                if (contentLength != expectedLength) {
                    LogUtil.debug(DownloadController.TAG, (new StringBuilder("filesize=")).append(contentLength).append("; complete=").append(controller.completedSize).append("; total=").append(fileSize).toString());
                    DownloadController.deleteFile(filePath);
                    controller.state = DownloadState.STATE_ERROR;
                    throw new Exception();

                }
                LogUtil.debug(DownloadController.TAG, (new StringBuilder("[requesting file] bytes=")).append(controller.completedSize).append("-").append(fileSize).append("; length from server=").append(contentLength).toString());
                // Mode "rwd" writes each update to the file content through to storage, so the
                // saved offset never runs ahead of the data on disk.
                randomAccessFile = new RandomAccessFile(filePath, "rwd");
                randomAccessFile.seek(controller.completedSize);
                inputStream = httpconn.getInputStream();
                byte buffer[] = new byte[4096];
                int read;
                int chunkIndex = 0;
                // This is the number of chunks between progress saves, aiming at about 100
                // reports. A 10,000,000-byte file gives 10000000/4096/100 = 24. Files under
                // 409,600 bytes give 0, which is raised to 1 so every chunk reports.
                int reportInterval = fileSize / 4096 / 100;
                if (reportInterval <= 0)
                    reportInterval = 1;
                while ((read = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, read);
                    controller.completedSize += read;
                    // The check comes after the write, so the bytes just read are kept and counted
                    // before the loop stops.
                    if (controller.state == DownloadState.STATE_CANCEL) {
                        controller.manager.onCancelDownloadDone();
                        break;
                    }
                    if (chunkIndex % reportInterval == 0) {
                        controller.store.saveLastDownloadSize(controller.completedSize);
                        controller.manager.onProgress(controller.completedSize, fileSize);
                        LogUtil.debug(DownloadController.TAG, (new StringBuilder("; complete=")).append(controller.completedSize).append("; total=").append(fileSize).toString());
                    }
                    // More bytes than fileSize ends the attempt as an error with no retry.
                    if (controller.completedSize > fileSize) {
                        controller.state = DownloadState.STATE_ERROR;
                        controller.manager.onDownloadFailed();
                        LogUtil.error(DownloadController.TAG, "[ERROR] server push too much data!");
                        break;
                    }
                    chunkIndex++;
                }
                // Saved on every exit from the loop, so the stored offset matches the bytes
                // written.
                controller.store.saveLastDownloadSize(controller.completedSize);

                if (controller.state != DownloadState.STATE_CANCEL && controller.state != DownloadState.STATE_ERROR) {
                    LogUtil.debug(DownloadController.TAG, (new StringBuilder("[quit loop]completeSize = ")).append(controller.completedSize).append("; total=").append(fileSize).toString());
                    // The stream ended early, for example after a closed connection. This is
                    // reported as failure without a retry.
                    if (controller.completedSize != fileSize) {
                        controller.manager.onDownloadFailed();
                    } else {
                        controller.manager.onDownloadDone(fileSize, fileSize);
                        LogUtil.error(DownloadController.TAG, "set  mManager.isDownloading = false;");
                    }
                }
            }
        } catch (Exception ex) {
            // The offset is stored first so that the retry, or a later start through
            // getResumePosition, continues from here.
            controller.store.saveLastDownloadSize(controller.completedSize);

            if (controller.state != DownloadState.STATE_ERROR && controller.retryCount > 0) {
                long notifyPeriod = 8;
                // The attempt number assumes a starting budget of 50, so 50 retries left means
                // attempt 1.
                int attempt = 50 - controller.retryCount + 1;
                // The delay grows by a second per attempt and stops at eight: attempt 3 waits 3 s,
                // attempt 12 waits 8 s.
                notifyPeriod = attempt <= notifyPeriod ? attempt : notifyPeriod;
                notifyPeriod *= 1000;
                try {
                    Thread.sleep(notifyPeriod);
                    retryBlocked = 0;
                } catch (InterruptedException ie) {
                    ex.printStackTrace();
                    if (controller.state == DownloadState.STATE_CANCEL) {
                        controller.manager.onCancelDownloadDone();
                    } else {
                        retryBlocked = 0;
                    }
                }
                if (retryBlocked == 0) {
                    // Passes the count before and after the decrement, for example 50 and 49,
                    // together with the resume offset and the URL.
                    controller.manager.onInternalRetryDownload(controller.retryCount, controller.completedSize, url, --controller.retryCount);
                }
            } else {
                controller.manager.onDownloadFailed();
            }
        } finally {
            // Runs on every path, including cancel and error, and a failure while closing only
            // prints its trace.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (randomAccessFile != null)
                    randomAccessFile.close();
                if (httpconn != null)
                    httpconn.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

/*
 * Carries one progress snapshot from the network thread to the handler it is posted to. run only
 * passes the stored byte counts to the callback, so the callback sees the values as they were when
 * the runnable was posted.
 */
package com.leo.post.app;

final class ProgressRunnable implements Runnable {

    final VideoListGlideModule.ProgressDispatcher dispatcher;
    final VideoListGlideModule.ProgressCallback callback;
    final long bytesRead;
    final long totalBytes;

    ProgressRunnable(VideoListGlideModule.ProgressDispatcher dispatcher, VideoListGlideModule.ProgressCallback callback, long bytesRead,
                     long totalBytes) {
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.bytesRead = bytesRead;
        this.totalBytes = totalBytes;
    }

    @Override
    public final void run() {
        callback.onProgressUpdate(bytesRead, totalBytes);
    }
}

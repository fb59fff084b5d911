/*
 * Writes one chunk of at most chunkSize bytes and reports the sent bytes to the UploadTask. The
 * stream is shared across successive requests, so each body continues where the previous one
 * stopped.
 */
package com.leo.post.upload;

import com.leo.post.util.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

final class AvatarChunkWriter implements HttpClient.ResponseCallback {

    final UploadTask task;
    final int chunkSize;
    final InputStream stream;

    AvatarChunkWriter(UploadTask task, int size, InputStream inputStream) {
        this.task = task;
        this.chunkSize = size;
        this.stream = inputStream;
    }

    @Override
    public final void writeBody(OutputStream out) throws IOException {
        int byteRead = 0;
        int byteSent = 0;
        byte[] buffer = new byte[this.chunkSize];
        Arrays.fill(buffer, (byte) 0);
        do {
            // The read length shrinks to the unsent remainder: with chunkSize 4096 and 3000 sent,
            // at most 1096 bytes are read. End of stream or cancellation ends the body early.
            byteRead = this.stream.read(buffer, 0, this.chunkSize - byteSent);
            if ((byteRead == -1) || this.task.isCancelled()) {
                break;
            }
            out.write(buffer, 0, byteRead);
            byteSent += byteRead;
            this.task.reportBytes(byteRead);
        } while (byteSent != this.chunkSize);
        out.flush();
    }

    @Override
    public final void onResult(int code, String message) {
        AppLogger.debug(UploadTask.logTag, "http response code=" + code + "; " +
                "msg=" + message);
    }

}

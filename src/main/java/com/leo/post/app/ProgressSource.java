/*
 * Counts bytes as the wrapped body is read and reports the running total and content length after
 * every read, including the final end-of-stream read.
 */
package com.leo.post.app;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

final class ProgressSource extends ForwardingSource {

    long totalRead;
    final VideoListGlideModule.ProgressResponseBody responseBody;

    ProgressSource(VideoListGlideModule.ProgressResponseBody responseBody, Source delegate) {
        super(delegate);
        totalRead = 0;
        this.responseBody = responseBody;
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        long beRead = super.read(sink, byteCount);
        long cl = responseBody.responseBody.contentLength();
        // At end of stream the total is forced to the content length, so the last report reads as
        // complete. For example, with length 1000 and reads of 400 and 600, the reports are
        // 400/1000, 1000/1000, then 1000/1000 again at -1.
        if (beRead == -1) {
            totalRead = cl;
        } else {
            totalRead += beRead;
        }
        responseBody.listener.onProgress(responseBody.url, totalRead, cl);
        return beRead;
    }
}

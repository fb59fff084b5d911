package com.leo.post.app;

import b.aa;
import b.e;
import b.l;

import java.io.IOException;

final class ProgressSource extends l {

    long totalRead;
    final VideoListGlideModule.ProgressResponseBody responseBody;

    ProgressSource(VideoListGlideModule.ProgressResponseBody responseBody, aa delegate) {
        super(delegate);
        totalRead = 0;
        this.responseBody = responseBody;
    }

    @Override
    public final long read(e sink, long byteCount) throws IOException {
        long beRead = super.read(sink, byteCount);
        long cl = responseBody.responseBody.contentLength();
        // At end of stream (-1) the total becomes the content length, so the final report has
        // bytesRead equal to totalBytes and the dispatcher drops the callback.
        if (beRead == -1) {
            totalRead = cl;
        } else {
            totalRead += beRead;
        }
        responseBody.listener.onProgress(responseBody.url, totalRead, cl);
        return beRead;
    }
}

/*
 * Sends one POST per call with HttpURLConnection: post queues the work on the shared executor and
 * returns at once, and execute does the blocking exchange. execute writes the body, reads the
 * whole reply, disconnects and only then picks a callback. The callback therefore runs on an
 * executor thread, not the caller's, so callers that touch the UI must switch threads themselves.
 */
package com.velvilix.mega.internal.utils;

import com.velvilix.mega.LeoMegaException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Written for this project (the class was missing): the sign-in SDK's HTTP client. post sends the
 * body off the calling thread (on ExecutorUtils' executor) and calls back on that thread:
 * <ul>
 * <li>HTTP 2xx: onResponse with the reply body (the JSON the callers parse);</li>
 * <li>HTTP 401: onTokenInvalid, the server rejected the service token;</li>
 * <li>any other status or a network failure: onError.</li>
 * </ul>
 */
public final class HttpClient {
    /**
     * Applied to both connecting and reading, so each phase can hold a worker thread for up to 15
     * s.
     */
    private static final int TIMEOUT_MS = 15000;
    static final int STATUS_TOKEN_INVALID = 401;

    private HttpClient() {
    }

    /**
     * Returns before the request starts; with a null callback the result is dropped.
     */
    public static void post(final String url, final String contentType, final Map<String, String> headers,
                            final String body, final Callback callback) {
        ExecutorUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                execute(url, contentType, headers, body, callback);
            }
        });
    }

    /**
     * Blocks the calling thread until the exchange ends or fails.
     */
    static void execute(String url, String contentType, Map<String, String> headers, String body, Callback callback) {
        HttpURLConnection conn = null;
        int status;
        String reply;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A null body is sent as zero bytes. Encoding first gives the exact byte length for
            // fixed-length streaming, so Content-Length matches the body: "é" counts as 2 bytes,
            // not 1 char.
            byte[] data = (body == null ? "" : body).getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            status = conn.getResponseCode();
            // For 400 and above the reply is on the error stream, since getInputStream throws
            // there; a null error stream becomes "" in readAll.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            reply = readAll(in);
        } catch (IOException e) {
            LogUtils.log(4, "LeoMegaHttp", "post " + url + " failed: " + e, null);
            if (callback != null) {
                callback.onError(new LeoMegaException(e));
            }
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (callback == null) {
            return;
        }
        // Only exactly 401 maps to onTokenInvalid; a 403 or 500 goes to onError, for example a 500
        // becomes "HTTP 500: " followed by the reply.
        if (status >= 200 && status < 300) {
            callback.onResponse(reply);
        } else if (status == STATUS_TOKEN_INVALID) {
            callback.onTokenInvalid();
        } else {
            callback.onError(new LeoMegaException("HTTP " + status + ": " + reply));
        }
    }

    /**
     * Reads to the end in 4 KB chunks and decodes the whole buffer as UTF-8 at once, so a
     * multibyte character split across chunks still decodes correctly; the stream is closed even
     * when a read fails.
     */
    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * At most one method runs per request, on an executor thread.
     */
    public interface Callback {
        void onError(LeoMegaException e);

        void onResponse(String rsp);

        void onTokenInvalid();
    }
}

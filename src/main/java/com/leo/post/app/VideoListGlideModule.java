package com.leo.post.app;

import a.aa;
import a.ak;
import a.w;
import a.y;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b.p;

import com.bumptech.glide.f.b.k;
import com.leo.post.R;
import com.leo.post.util.AppLogger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Every request of the shared client passes through ProgressInterceptor, which reports bytes read
 * to one ProgressDispatcher keyed by URL.
 */
public class VideoListGlideModule implements com.bumptech.glide.d.a_2 {
    private static com.bumptech.glide.integration.okhttp3.b_2 glideOkHttpFactory;
    private static aa okHttpClient;

    static {
        // Runs once per class load; the client, the dispatcher and the factory are shared by every
        // instance.
        aa.a_2 builder = new aa.a_2();
        ProgressDispatcher progressDispatcher=new ProgressDispatcher();
        okHttpClient=builder.b(new ProgressInterceptor(progressDispatcher)).a();
        glideOkHttpFactory=new com.bumptech.glide.integration.okhttp3.b_2(okHttpClient);
    }

    @Override
    public final void a(Context context, com.bumptech.glide.j builder) {
        k.a(R.id.glide_loader);
        builder.a(new com.bumptech.glide.load.b.b.d_2(new ExternalCacheDirProvider(this, context), 262144000));
    }

    @Override
    public final void a(com.bumptech.glide.i registry) {
        registry.a(com.bumptech.glide.load.c.e.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.b_2.a_2(okHttpClient));
    }

    public static com.bumptech.glide.integration.okhttp3.b_2 getGlideOkHttpFactory() {
        return glideOkHttpFactory;
    }

    /**
     * The key must equal the request URL's string form, since onProgress looks callbacks up by
     * url.toString().
     */
    public static void addProgressListener(String url,ProgressCallback progressCallback) {
        ProgressDispatcher.putCallback(url, progressCallback);
    }

    public static void removeProgressListener(String url) {
        ProgressDispatcher.removeCallback(url);
    }

    static final class ProgressResponseBody extends ak {

        final w url;
        final ak responseBody;
        final ProgressListener listener;
        private b.i bufferedSource;

        ProgressResponseBody(w url, ak responseBody, ProgressListener listener) {
            this.url = url;
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public y contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public b.i source() {
            // Created once and reused, so every read goes through a single ProgressSource and its
            // running total.
            if (null == bufferedSource) {
                bufferedSource = p.a(new ProgressSource(this, responseBody.source()));
            }
            return bufferedSource;
        }
    }

    interface ProgressListener {
        void onProgress(w url, long bytesRead, long totalBytes);
    }

    public interface ProgressCallback {

        void onProgressUpdate(long bytesRead, long totalBytes);

        float getScale();
    }

    static final class ProgressDispatcher implements ProgressListener {
        /**
         * Static, so callbacks added through the module reach the single dispatcher built in the
         * static block.
         */
        private static final Map<String, ProgressCallback> callbacks = new HashMap<>();
        private static final Map<String, Long> lastPercents = new HashMap<>();

        private final Handler handler;

        ProgressDispatcher() {
            // Updates are posted to the main looper, since onProgress runs on the thread that
            // reads the body.
            handler = new Handler(Looper.getMainLooper());
        }

        static void removeCallback(String key) {
            callbacks.remove(key);
            lastPercents.remove(key);
        }

        static void putCallback(String key, ProgressCallback callback) {
            callbacks.put(key, callback);
        }

        @Override
        public final void onProgress(w url, long bytesRead, long totalBytes) {
            String key = url.toString();
            ProgressCallback callback = callbacks.get(key);
            if (callback != null) {
                // Once the read reaches the total, the callback is removed so later reads find
                // none; this last update is still delivered.
                if (totalBytes <= bytesRead) {
                    removeCallback(key);
                }
                float scale = callback.getScale();
                boolean post = true;
                // Intermediate updates post only when the scaled percent changes. Example: 300 of
                // 1000 bytes with scale 2 gives 100*300/1000/2 = 15; another read still at 15 is
                // dropped.
                if (scale != 0 && bytesRead != 0 && totalBytes != bytesRead) {
                    long p = (long) (100f * bytesRead / totalBytes / scale);
                    Long lp = lastPercents.get(key);
                    if (lp == null || p != lp) {
                        post = true;
                        lastPercents.put(key, p);
                    } else {
                        post = false;
                    }
                }
                if (post) {
                    AppLogger.error("Video",String.format("%s: %d/%d = %.2f%%%n", url, bytesRead, totalBytes,
                            100f * bytesRead / totalBytes));
                    handler.post(new ProgressRunnable(this, callback, bytesRead, totalBytes));
                }
            }
        }
    }
}

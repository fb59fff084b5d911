/*
 * Configures Glide to load URLs through one shared OkHttpClient whose network interceptor reports
 * download progress, and to keep its disk cache in the external cache directory. Progress flows
 * from ProgressInterceptor to ProgressResponseBody to ProgressSource, then into
 * ProgressDispatcher. The dispatcher looks up the caller's callback by URL string, throttles
 * updates and posts them to the main thread as ProgressRunnable. Callers register a callback with
 * addProgressListener before the load and may drop it early with removeProgressListener.
 */
package com.leo.post.app;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okio.BufferedSource;
import okio.Okio;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.leo.post.R;
import com.leo.post.util.AppLogger;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoListGlideModule implements GlideModule {
    private static OkHttpUrlLoader glideOkHttpFactory;
    private static OkHttpClient okHttpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ProgressDispatcher progressDispatcher=new ProgressDispatcher();
        okHttpClient=builder.addNetworkInterceptor(new ProgressInterceptor(progressDispatcher)).build();
        glideOkHttpFactory=new OkHttpUrlLoader(okHttpClient);
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Glide stores its request tag under this id, which leaves the view's plain tag free for
        // other code.
        ViewTarget.setTagId(R.id.glide_loader);
        // The cache size limit is 262144000 bytes, that is 250 × 1024 × 1024.
        builder.setDiskCache(new DiskLruCacheFactory(new ExternalCacheDirProvider(this, context), 262144000));
    }

    @Override
    public final void registerComponents(Context context, Glide registry) {
        registry.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }

    public static OkHttpUrlLoader getGlideOkHttpFactory() {
        return glideOkHttpFactory;
    }

    /**
     * The key must equal HttpUrl.toString() of the request URL, because that is the string the
     * dispatcher looks up.
     */
    public static void addProgressListener(String url,ProgressCallback progressCallback) {
        ProgressDispatcher.putCallback(url, progressCallback);
    }

    public static void removeProgressListener(String url) {
        ProgressDispatcher.removeCallback(url);
    }

    static final class ProgressResponseBody extends ResponseBody {

        final HttpUrl url;
        final ResponseBody responseBody;
        final ProgressListener listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl url, ResponseBody responseBody, ProgressListener listener) {
            this.url = url;
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is created once and reused, so progress is counted on a single
            // running total however often source() is called.
            if (null == bufferedSource) {
                bufferedSource = Okio.buffer(new ProgressSource(this, responseBody.source()));
            }
            return bufferedSource;
        }
    }

    interface ProgressListener {
        void onProgress(HttpUrl url, long bytesRead, long totalBytes);
    }

    public interface ProgressCallback {

        void onProgressUpdate(long bytesRead, long totalBytes);

        /**
         * Width of a throttling step in percentage points; 0 turns throttling off, so every read
         * is reported.
         */
        float getScale();
    }

    static final class ProgressDispatcher implements ProgressListener {
        /**
         * Static and synchronized, because reads report from network threads while callers add and
         * remove entries from their own threads.
         */
        private static final Map<String, ProgressCallback> callbacks = Collections.synchronizedMap(new HashMap<String, ProgressCallback>());
        private static final Map<String, Long> lastPercents = Collections.synchronizedMap(new HashMap<String, Long>());

        private final Handler handler;

        ProgressDispatcher() {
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
        public final void onProgress(HttpUrl url, long bytesRead, long totalBytes) {
            String key = url.toString();
            ProgressCallback callback = callbacks.get(key);
            if (callback != null) {
                // Once the reported bytes reach the total, the entry and its last bucket are
                // removed, but the callback still gets this final update.
                if (totalBytes <= bytesRead) {
                    removeCallback(key);
                }
                float scale = callback.getScale();
                boolean post = true;
                // Throttles mid-download updates by bucket. For example, with total 1000 and scale
                // 5, 120 bytes gives 100*120/1000/5 = 2.4, stored as 2. Then 140 bytes gives 2.8,
                // also 2, so nothing is posted, and 150 bytes gives 3 and is posted. Zero bytes,
                // completion and scale 0 always post.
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

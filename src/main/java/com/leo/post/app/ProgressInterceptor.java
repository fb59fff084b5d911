/*
 * Network interceptor that wraps every response body in a ProgressResponseBody tagged with the
 * request URL, so reading the body later reports byte progress to the listener for that URL.
 */
package com.leo.post.app;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

final class ProgressInterceptor implements Interceptor {

    final VideoListGlideModule.ProgressListener listener;

    ProgressInterceptor(VideoListGlideModule.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        return response.newBuilder()
                .body(new VideoListGlideModule.ProgressResponseBody(request.url(), response.body(), listener))
                .build();
    }
}

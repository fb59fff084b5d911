package com.leo.post.app;

import a.ae;
import a.aj;
import a.x;

import java.io.IOException;

final class ProgressInterceptor implements x {

    final VideoListGlideModule.ProgressListener listener;

    ProgressInterceptor(VideoListGlideModule.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final aj intercept(x.a_2 chain) throws IOException {
        ae request = chain.a();
        aj response = chain.a(request);
        return response.h()
                .a(new VideoListGlideModule.ProgressResponseBody(request.a(), response.g(), listener))
                .a();
    }
}

/*
 * For each OkHttp call, wraps the request, signs it, and sends on the rebuilt request, because
 * signing replaces the wrapped instance.
 */
package com.leo.post.signing;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class SignInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request raw = chain.request();
        SignRequest request = new SignRequest(raw);
        RequestSigner.sign(request);
        return chain.proceed((Request) request.getRequest());
    }
}

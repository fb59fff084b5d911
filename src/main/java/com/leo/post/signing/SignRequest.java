/*
 * Adapts an immutable OkHttp Request to the signer. setHeader builds a new request with that
 * header replaced, and getRequest returns the latest one. getHeaders keeps one value per name, the
 * one request.header returns, so repeated headers collapse. getBody copies the body into an okio
 * Buffer and returns a stream over it, writing the body again on every call.
 */
package com.leo.post.signing;

import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Headers;
import okhttp3.Request;
import okio.Buffer;

public final class SignRequest {

    private Request request;

    public SignRequest(Request request) {
        this.request = request;
    }

    public final String getMethod() {
        return request.method();
    }

    public final String getUrl() {
        return request.url().toString();
    }

    public final void setHeader(String key, String value) {
        request = request.newBuilder().header(key, value).build();
    }

    public final java.util.Map<java.lang.String, java.lang.String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        Headers headerSet = request.headers();
        Iterator<String> iter = headerSet.names().iterator();
        while(iter.hasNext()) {
            String name = iter.next();
            String value = request.header(name);
            headers.put(name, value);
        }
        return headers;
    }

    public final java.io.InputStream getBody() throws java.io.IOException {
        if(request.body() == null) {
            return null;
        }
        Buffer bufferdResponseBody = new Buffer();
        request.body().writeTo(bufferdResponseBody);
        return bufferdResponseBody.inputStream();
    }

    public final java.lang.Object getRequest() {
        return request;
    }
}

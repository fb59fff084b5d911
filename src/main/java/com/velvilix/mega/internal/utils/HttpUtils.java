package com.velvilix.mega.internal.utils;

import com.velvilix.mega.LeoMegaException;

import java.util.Map;

/**
 * Written for this project (the class was missing): the name part of the SDK uses for
 * HttpClient. Same request and threading; ResponseCallback is its callback under other method
 * names (onFailure, onSuccess, onTokenInvalid).
 */
public final class HttpUtils {
    private HttpUtils() {
    }

    public static void post(String url, String contentType, Map<String, String> headers, String body,
                            final ResponseCallback callback) {
        HttpClient.post(url, contentType, headers, body, new HttpClient.Callback() {
            @Override
            public void onError(LeoMegaException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(String rsp) {
                callback.onSuccess(rsp);
            }

            @Override
            public void onTokenInvalid() {
                callback.onTokenInvalid();
            }
        });
    }

    public static void post(String url, String contentType, Map<String, String> headers, String body,
                            HttpClient.Callback callback) {
        HttpClient.post(url, contentType, headers, body, callback);
    }

    public interface ResponseCallback {
        void onFailure(LeoMegaException e);

        void onSuccess(String result);

        void onTokenInvalid();
    }
}

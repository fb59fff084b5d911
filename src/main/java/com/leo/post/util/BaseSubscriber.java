package com.leo.post.util;

import com.leo.network.HttpConfig;
import com.leo.network.model.OkJson;

import rx.Subscriber;

/**
 * Written for this project (the class was missing): the common base of the subscribers that
 * receive server replies. Subclasses call super first, so a failed reply is seen here too: a reply
 * that says the login is no longer valid (reason 463) logs the user out.
 */
public class BaseSubscriber extends Subscriber<Object> {
    private static final String TAG = "BaseSubscriber";

    @Override
    public void onNext(Object obj) {
        if (obj instanceof OkJson) {
            OkJson result = (OkJson) obj;
            if (!result.ok) {
                AppLogger.error(TAG, "request fail reason:" + result.reason);
                if (result.reason == HttpConfig.ERROR_LOING_INVALID && UserManager.Instance.isLoggedIn()) {
                    UserManager.Instance.logout();
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        AppLogger.error(TAG, "request error:" + e);
    }

    @Override
    public void onCompleted() {
    }
}

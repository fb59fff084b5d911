package com.velvilix.mega.internal.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Written for this project (the class was missing): small helpers of the sign-in SDK.
 */
public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * The decoded value of the named query parameter of url, or null when the url is empty,
     * unparsable or lacks it.
     */
    public static String getQueryParameter(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * app is a network's short name ("twitter", "facebook", "weibo", "weixin") or a package name.
     */
    public static boolean isAppInstalled(Context context, String app) {
        if (context == null || TextUtils.isEmpty(app)) {
            return false;
        }
        String packageName;
        if ("twitter".equals(app)) {
            packageName = "com.twitter.android";
        } else if ("facebook".equals(app)) {
            packageName = "com.facebook.katana";
        } else if ("weibo".equals(app)) {
            packageName = "com.sina.weibo";
        } else if ("weixin".equals(app)) {
            packageName = "com.tencent.mm";
        } else {
            packageName = app;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

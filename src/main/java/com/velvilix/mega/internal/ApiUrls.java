/*
 * Builds the SDK's endpoint URLs from one base URL, and the third-party OAuth dialog URLs from app
 * ids, redirect URIs or tokens passed in.
 */
package com.velvilix.mega.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ApiUrls {
    /**
     * Static fields are initialized in textual order when the class loads, so each constant
     * captures the base URL once. Changing the system property afterwards affects getBaseUrl but
     * not these constants.
     */
    public static final String SERVICE_TOKEN_URL = new StringBuilder().append(getBaseUrl()).append("auth/1.0/servicetoken").toString();
    public static final String CONFIG_URL = new StringBuilder().append(getBaseUrl()).append("app/1.0/configuration").toString();
    public static final String TOKEN_LOGIN_URL = new StringBuilder().append(getBaseUrl()).append("productaccount/1.0/token/login").toString();
    public static final String CODE_LOGIN_URL = new StringBuilder().append(getBaseUrl()).append("productaccount/1.0/code/login").toString();
    public static final String LOGOUT_URL = new StringBuilder().append(getBaseUrl()).append("productaccount/1.0/logout").toString();
    public static final String OAUTH1_REQ_TOKEN_LOGIN_URL = new StringBuilder().append(getBaseUrl()).append("productaccount/1.0/oauth1/reqtoken/login").toString();
    public static final String OAUTH1_ACCESS_TOKEN_LOGIN_URL = new StringBuilder().append(getBaseUrl()).append("productaccount/1.0/oauth1/accesstoken/login").toString();
    public static final String OAUTH1_REQ_TOKEN_URL = new StringBuilder().append(getBaseUrl()).append("productaccount/1.0/oauth1/reqtoken").toString();

    /**
     * System property that, when set (e.g. "http://localhost:8080/"), replaces the host below so
     * the SDK talks to a server of one's choosing. Read when this class initializes.
     */
    public static final String BASE_URL_PROPERTY = "leo.server";

    /**
     * Every endpoint path is appended directly to this value, so it must keep its trailing slash.
     * The BASE_URL_PROPERTY setting wins over the default host.
     */
    public static String getBaseUrl() {
        final String custom = System.getProperty(BASE_URL_PROPERTY);
        if (custom != null && custom.length() > 0) {
            return custom.endsWith("/") ? custom : custom + "/";
        }
        return "https://api.publicservice.example/";
    }

    public static String getFacebookAuthUrl(String appId, String redirectUri) {
        try {
            redirectUri = URLEncoder.encode(redirectUri, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return String.format("https://www.facebook.com/dialog/oauth?client_id=%s&auth_type=reauthenticate&response_type=code&redirect_uri=%s&scope=email,public_profile,user_friends", appId, redirectUri);
    }

    /**
     * Neither value is URL-encoded here.
     */
    public static String getWeiboAuthUrl(String appId, String redirectUri) {
        return String.format("https://open.weibo.cn/oauth2/authorize?client_id=%s&display=mobile&redirect_uri=%s", appId, redirectUri);
    }

    public static String getTwitterAuthUrl(String token) {
        return String.format("https://api.twitter.com/oauth/authenticate?oauth_token=%s", token);
    }
}

package com.leo.network;

import java.util.Locale;

public class HttpConfig {

    public static final int ERROR_NOT_AUTHORIZE = 401;
    public static final int ERROR_NO_RESOURCE = 404;
    public static final int ERROR_VSERSION = 422;
    public static final int ERROR_EMAIL = 462;
    public static final int ERROR_LOING_INVALID = 463;
    public static final int ERROR_HAS_SIGUP = 485;

    /**
     * System property that, when set (e.g. "http://localhost:8080"), replaces the hosts below so
     * the app talks to a server of one's choosing. Keep it a host root.
     */
    public static final String BASE_URL_PROPERTY = "leo.server";

    /**
     * Evaluated on every call from the default locale's country. Only country code CN selects the
     * cn host; every other country gets the other host. The BASE_URL_PROPERTY setting wins over both.
     */
    public static String getBaseUrl() {
        final String custom = System.getProperty(BASE_URL_PROPERTY);
        if (custom != null && custom.length() > 0) {
            return custom;
        }
        Locale locale = Locale.getDefault();
        final String country = locale.getCountry();

        return country.equals("CN") ? "https://cn.api.service.example" : "https://api.service.example";
    }

    public static String getUploadApiUrl()
    {
        return getBaseUrl() + "/upload";
    }
}

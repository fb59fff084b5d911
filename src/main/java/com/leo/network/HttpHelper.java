/*
 * Extracts parts of URL strings by plain text search: the last path segment, the id= value, and
 * the page_size= value as an int. Null or empty input gives different fallbacks: an empty string,
 * null and 0.
 */
package com.leo.network;

import android.text.TextUtils;

public class HttpHelper {
    public static String parsePath(String url) {
        if (!TextUtils.isEmpty(url)) {
            // With no slash the index is 0 and the whole string comes back; a trailing slash makes
            // the index equal the length, so the result is empty.
            int index = url.lastIndexOf('/') + 1;

            if (index < url.length())
                return url.substring(index);
        }
        return "";
    }

    public static String parseId(String url) {
        if (!TextUtils.isEmpty(url)) {
            // When the key is missing, -1 + 3 = 2, which is below 3. For example, "a?id=42&b=1"
            // gives 42, and with no following & the rest of the string is taken.
            int indexfrom = url.indexOf("id=") + 3;
            if (indexfrom < 3)
                return "";
            int indexto = url.indexOf("&", indexfrom);
            String sub = "";
            if (indexfrom < indexto) {
                sub = url.substring(indexfrom, indexto);
            } else {
                if (indexfrom < url.length()) {
                    sub = url.substring(indexfrom);
                }
            }
            return sub;
        }
        return null;
    }

    public static int parsePageSize(String url) {
        if (!TextUtils.isEmpty(url)) {
            int indexfrom = url.indexOf("page_size=") + 10;
            if (indexfrom < 10)
                return 0;
            int indexto = url.indexOf("&", indexfrom);
            String sub = "0";
            if (indexfrom < indexto) {
                sub = url.substring(indexfrom, indexto);
            } else {
                if (indexfrom < url.length()) {
                    sub = url.substring(indexfrom);
                }
            }

            // Non-numeric text makes Integer.valueOf throw NumberFormatException.
            return Integer.valueOf(sub);
        }
        return 0;
    }
}

/*
 * Gson mapping of a follow-up request description: url, method, a header map and a SentenceBody as
 * the body.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Next {
    @SerializedName("url")
    public String url;

    @SerializedName("method")
    public String method;

    @SerializedName("headers")
    public Map<String, String> headers;

    @SerializedName("body")
    public SentenceBody body;

}

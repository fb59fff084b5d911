/*
 * Gson mapping of a paging request body: emotion, page and page_size as strings, a token and a
 * nested ContextModel.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

public class SentenceBody {
    @SerializedName("emotion")
    public String emotion;

    @SerializedName("page")
    public String page;

    @SerializedName("page_size")
    public String page_size;

    @SerializedName("token")
    public String token;

    @SerializedName("context")
    public ContextModel context;
}

/*
 * Gson mapping of two string keys, cache and start.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

public class ContextModel {
    @SerializedName("cache")
    public String cache;

    @SerializedName("start")
    public String start;
}

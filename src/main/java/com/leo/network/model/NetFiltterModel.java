package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Written for this project (the class was missing): a filter as the server lists it (/editor) or
 * as a work uses it, with the strength in mPercent (0-100).
 */
public class NetFiltterModel implements Serializable {
    @SerializedName("id")
    public String mId;
    @SerializedName("hash")
    public String mHash;
    @SerializedName("name")
    public String mName;
    @SerializedName("version")
    public String mVersion;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("icon")
    public String mIcon;
    @SerializedName("price")
    public int mPrice;
    @SerializedName("percent")
    public int mPercent;
}

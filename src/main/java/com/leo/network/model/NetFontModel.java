/*
 * Gson mapping of a font entry: id, name and alias, an integer price, a hash, a download url, and
 * order kept as a string.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

public class NetFontModel {
    @SerializedName("id")
    public String mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("alias")
    public String mAlias;
    @SerializedName("price")
    public int mPrice;
    @SerializedName("hash")
    public String mHash;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("order")
    public String mOrder;
}

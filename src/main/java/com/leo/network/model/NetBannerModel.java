/*
 * Gson mapping of a banner entry: id, type, src, and integer duration and repeat counts.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

public class NetBannerModel {
    @SerializedName("id")
    public String mId;
    @SerializedName("type")
    public String mType;
    @SerializedName("duration")
    public int mDuration;
    @SerializedName("repeat")
    public int mRepeat;
    @SerializedName("src")
    public String mSrc;
}

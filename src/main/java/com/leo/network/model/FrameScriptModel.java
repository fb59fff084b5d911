/*
 * Serializable Gson mapping of one frame-script step: begin and end as ints, a type string, and
 * float x and y offsets.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrameScriptModel implements Serializable {
    @SerializedName("begin")
    public int mBegin;
    @SerializedName("end")
    public int mEnd;
    @SerializedName("type")
    public String mType;
    @SerializedName("offset_x")
    public float mOffsetX;
    @SerializedName("offset_y")
    public float mOffsetY;
}

package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Written for this project (the class was missing): a dynamic photo frame as the server lists it.
 * The zip at mUrl is checked against mHash and unpacked under it; mScripts drive the frame's
 * animation.
 */
public class NetFrameModel implements Serializable {
    @SerializedName("id")
    public String mId;
    @SerializedName("hash")
    public String mHash;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("icon")
    public String mIcon;
    @SerializedName("scripts")
    public List<FrameScriptModel> mScripts;
}

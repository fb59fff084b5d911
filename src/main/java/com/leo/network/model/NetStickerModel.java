package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable Gson mapping of a sticker: size and position as string arrays, integer rotation and
 * price, plus name, hash, icon and url.
 */
public class NetStickerModel implements Serializable {
    @SerializedName("id")
    public String mId;
    @SerializedName("size")
    public String[] mSize;
    @SerializedName("position")
    public String[] mPosition;
    @SerializedName("rotate")
    public int mRotate;
    @SerializedName("name")
    public String mName;
    @SerializedName("hash")
    public String mHash;
    @SerializedName("icon")
    public String mIcon;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("price")
    public int mPrice;

    public NetStickerModel() {

    }

    /**
     * Copies field by field; the mSize and mPosition arrays are shared, so changing an element
     * shows in both objects.
     */
    public NetStickerModel(NetStickerModel m) {
        mId = m.mId;
        mSize = m.mSize;
        mPosition = m.mPosition;
        mRotate = m.mRotate;
        mName = m.mName;
        mHash = m.mHash;
        mIcon = m.mIcon;
        mUrl = m.mUrl;
        mPrice = m.mPrice;
    }
}

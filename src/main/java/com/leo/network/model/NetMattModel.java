package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable Gson mapping of a matting item, built from JSON or from a NetHomeMattMode.
 */
public class NetMattModel implements Serializable {
    @SerializedName("id")
    public String mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("icon")
    public String mIcon;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("hash")
    public String mHash;
    @SerializedName("price")
    public int mPrice;

    public NetMattModel() {
    }

    /**
     * Copies only the matting_* fields, dropping the method data, the platform versions and the
     * composite.
     */
    public NetMattModel(NetHomeMattMode m) {
        mId = m.mattingId;
        mName = m.mattingName;
        mIcon = m.mattingIcon;
        mUrl = m.mattingUrl;
        mHash = m.mattingHash;
        mPrice = m.mattingPrice;
    }
}

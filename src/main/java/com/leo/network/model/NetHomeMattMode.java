/*
 * Serializable Gson mapping that combines a matting item and its method in one object, each with a
 * name, version, icon and separate Android and iOS version numbers; the matting part also has
 * price, url, hash and composite. NetMattModel's constructor copies out the matting part.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NetHomeMattMode implements Serializable {
    @SerializedName("matting_id")
    public String mattingId;

    @SerializedName("matting_name")
    public String mattingName;

    @SerializedName("matting_price")
    public int mattingPrice;

    @SerializedName("method_id")
    public String methodId;

    @SerializedName("method_name")
    public String methodName;

    @SerializedName("method_version")
    public String methodVersion;

    @SerializedName("method_icon")
    public String methodIcon;

    @SerializedName("method_android_version")
    public int methodAndroidVersion;

    @SerializedName("method_ios_version")
    public int methodIOSVersion;

    @SerializedName("matting_version")
    public String mattingVersion;

    @SerializedName("matting_icon")
    public String mattingIcon;

    @SerializedName("matting_url")
    public String mattingUrl;

    @SerializedName("matting_hash")
    public String mattingHash;

    @SerializedName("matting_composite")
    public String mattingComposite;

    /**
     * These platform versions are integers, unlike the string matting_version above.
     */
    @SerializedName("matting_android_version")
    public int mattingAndroidVersion;

    @SerializedName("matting_ios_version")
    public int mattingIOSVersion;
}

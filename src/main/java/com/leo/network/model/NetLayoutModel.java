/*
 * Gson mapping of a layout option: image and text box alignment, text box position as floats,
 * image margins as strings, an icon and an integer price.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

public class NetLayoutModel {
    @SerializedName("id")
    public String mId;
    @SerializedName("image_align")
    public String mImageAlign;
    @SerializedName("textbox_align")
    public String mTextAlign;
    @SerializedName("textbox_position")
    public float[] mTextPosition;
    @SerializedName("image_margin")
    public String[] mImageMargin;
    @SerializedName("icon")
    public String mIcon;
    @SerializedName("price")
    public int mPrice;
}

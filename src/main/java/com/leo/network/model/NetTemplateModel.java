/*
 * Gson mapping of a full template that gathers font, color and size, alignment, layout, effect and
 * filter with their percents, text box geometry, image alignment and margins, shadow, opacity,
 * platform versions, an icon, an animation, a nested frame and a sticker list. Several sizes and
 * widths arrive as strings, while positions are floats.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetTemplateModel {

    @SerializedName("id")
    public String mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("price")
    public int mPrice;
    @SerializedName("category")
    public String mCategory;
    @SerializedName("canvas")
    public String mCanvas;
    @SerializedName("font")
    public String mFont;
    @SerializedName("color")
    public String mColor;
    @SerializedName("font_size")
    public String mFontSize;
    @SerializedName("align")
    public String mAlign;
    @SerializedName("layout")
    public String mLayout;
    @SerializedName("effect")
    public String mEffect;
    @SerializedName("effect_percent")
    public float mEffectPercent;
    @SerializedName("filter")
    public String mFilter;
    @SerializedName("filter_percent")
    public float mFilterPercent;
    /**
     * A float array like NetLayoutModel's textbox_position; the box width and height below stay
     * strings.
     */
    @SerializedName("textbox_position")
    public float[] mTextPosition;
    @SerializedName("textbox_align")
    public String mTextBoxAlign;
    @SerializedName("textbox_width")
    public String mTextBoxWidth;
    @SerializedName("textbox_height")
    public String mTextBoxHeight;
    @SerializedName("textbox_rotate")
    public int mTextboxRotate;
    @SerializedName("image_align")
    public String mImageAlign;
    @SerializedName("image_margin")
    public String[] mImageMargin;
    @SerializedName("shadow")
    public boolean mShadow;
    @SerializedName("opacity")
    public int mOpacity;
    @SerializedName("ios_version")
    public int mIosVersion;
    @SerializedName("android_version")
    public int mAndroidVersion;
    @SerializedName("icon")
    public String mIcon;
    @SerializedName("frame")
    public NetFrameModel mFrame;
    /**
     * Each element is deserialized as a NetStickerModel, and a missing key leaves the list null.
     */
    @SerializedName("stickers")
    public List<NetStickerModel> mStickers;
    @SerializedName("animation")
    public String mAnimation;
}

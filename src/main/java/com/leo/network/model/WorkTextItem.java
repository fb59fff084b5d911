/*
 * Gson model of one text overlay in a work: its text, color, font, size, opacity, rotation,
 * alignment, shadow, animation and position. It is Serializable, and the same type is sent back in
 * UploadParam.texts.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkTextItem implements Serializable {

   @SerializedName("color")
   public String mColor;
   @SerializedName("size")
   public float[] mSize;
   @SerializedName("opacity")
   public float mOpacity;
   @SerializedName("rotate")
   public int mRotate;
   @SerializedName("align")
   public String mAlign;
   @SerializedName("shadow")
   public String mShadow;
   @SerializedName("font")
   public String mFont;
   @SerializedName("position")
   public float[] mPosition;
   @SerializedName("text")
   public String mText;
   @SerializedName("animation")
   public String mAnimation;
   /**
    * Font size arrives as a string, while the size field is a float array.
    */
   @SerializedName("font_size")
   public String mFontSize;
}

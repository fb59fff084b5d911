/*
 * JSON body that postWorks sends to publish a work. It carries the checksums and lengths of the
 * video and its thumbnail, the chosen filter, effect, frame, matting, background, canvas and
 * category, the layout of the video on screen, and the text and sticker overlays. Many of its key
 * names match those that WorkItemBean reads, such as filter, effect_percent, video_size and
 * matting_method.
 */
package com.leo.network.param;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.NetStickerModel;
import com.leo.network.model.WorkTextItem;

import java.util.ArrayList;
import java.util.List;

public class UploadParam {
    @SerializedName("duration")
    public long duration;
    /**
     * Length values sit beside their MD5 strings; Gson always writes primitive fields, so an unset
     * length, percent or rotation goes out as 0.
     */
    @SerializedName("length")
    public long length;
    @SerializedName("md5")
    public String md5;
    @SerializedName("thumb_md5")
    public String thumbMd5;
    @SerializedName("thumb_length")
    public int thumbLength;
    @SerializedName("size")
    public float[] size;
    @SerializedName("token")
    public String token;
    @SerializedName("filter")
    public String filterId;
    @SerializedName("filter_percent")
    public int filterPercent;
    @SerializedName("effect")
    public String effect;
    @SerializedName("effect_percent")
    public int effectPercent;
    @SerializedName("frame")
    public String frame;
    @SerializedName("matting")
    public String matting;
    @SerializedName("background")
    public String backgroudId;
    @SerializedName("canvas")
    public String canvas;
    @SerializedName("category")
    public String category;
    @SerializedName("refer")
    public String refer;
    @SerializedName("video_size")
    public float[] videoSize;
    @SerializedName("video_position")
    public float[] videoPosition;
    @SerializedName("video_rotate")
    public int videoRotate;
    @SerializedName("full_screen")
    public boolean fullScreen;
    @SerializedName("texts")
    public ArrayList<WorkTextItem> texts;
   @SerializedName("matting_method")
   public String mattingMethod;
   @SerializedName("stickers")
   public List<NetStickerModel> stickers;
}

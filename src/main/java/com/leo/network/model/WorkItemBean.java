/*
 * Gson model for one work entry returned by the works endpoints, holding its edit settings
 * (canvas, frame, filter, effect and matting, with percentages), media links, author data, video
 * placement, and lists of text, effect, sticker, filter, matting and frame items. The constructor
 * fixes the BaseItem argument to 2, and getId exposes the JSON "id" so code that handles BaseItem
 * can identify the entry.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkItemBean extends BaseItem {

    @SerializedName("canvas")
    public String mCanvas;
    @SerializedName("frame")
    public String mFrameId;
    @SerializedName("filter")
    public String mFilter;
    @SerializedName("filter_percent")
    public int mFilterPercent;
    @SerializedName("effect")
    public String mEffectId;
    @SerializedName("effect_percent")
    public int mEffectPercent;
    @SerializedName("matting")
    public String mMattingId;
    @SerializedName("matting_method")
    public String mMattMethod;
    @SerializedName("created_at")
    public long date;
    @SerializedName("thumb")
    public String coverUrl;
    @SerializedName("mp4_thumb_url")
    public String mMp4Url;
    @SerializedName("gif_thumb_url")
    public String mGifUrl;
    @SerializedName("background_url")
    public String mBackgroundUrl;
    @SerializedName("effect_url")
    public String mEffectUrl;
    @SerializedName("user_avatar")
    public String authorAvatarUrl;
    @SerializedName("user_nickname")
    public String authorName;
    @SerializedName("id")
    public String id;
    @SerializedName("full_screen")
    public boolean mFullScreen;
    @SerializedName("video_size")
    public float[] mVideoSize;
    @SerializedName("video_position")
    public float[] mVideoPostion;
    @SerializedName("video_rotate")
    public int mVideoRotate;
    @SerializedName("horizontal_align")
    public String mHorizontalAlign;
    @SerializedName("vertical_align")
    public String mVerticalAlign;
    @SerializedName("android_version")
    public int mVersionCode;
    @SerializedName("file")
    public String videoUrl;
    public long length;
    @SerializedName("size")
    public List<Float> size;
    public long duration;
    @SerializedName("resolution")
    public List<Integer> mResolution;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("texts")
    public List<WorkTextItem> mTexts;
    @SerializedName("effects")
    public List<NetEffectModel> mEffects;
    @SerializedName("stickers")
    public List<NetStickerModel> mStickers;
    @SerializedName("filters")
    public List<NetFiltterModel> mFilters;
    @SerializedName("mattings")
    public List<NetHomeMattMode> mMatts;
    @SerializedName("frames")
    public List<NetFrameModel> mFrames;
    @SerializedName("background")
    public String background;
    @SerializedName("category")
    public String mCategory;

    /**
     * Passes the fixed value 2 to BaseItem; Gson builds instances through this no-argument
     * constructor.
     */
    public WorkItemBean() {
        super(2);
    }

    @Override
    public String getId() {
        return id;
    }

}

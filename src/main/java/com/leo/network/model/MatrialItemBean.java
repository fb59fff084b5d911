/*
 * Gson-mapped material item whose JSON keys are moved onto clearer fields (created_at to date,
 * file to videoUrl, thumb to coverUrl). Both constructors fix the view type to VIEW_TYPE_MATERIAL,
 * so an item Gson builds through the no-arg constructor gets it too.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatrialItemBean extends BaseItem {

    public String name;
    public long duration;

    @SerializedName("created_at")
    public long date;

    @SerializedName("user_avatar")
    public String userAvatar;

    @SerializedName("user_nickname")
    public String userNickname;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("file")
    public String videoUrl;

    @SerializedName("thumb")
    public String coverUrl;

    public String id;

    @SerializedName("text_effect")
    public String textEffect;

    public long length;

    public List<Integer> size;

    public MatrialItemBean() {
        super(BaseItem.VIEW_TYPE_MATERIAL);
    }


    public MatrialItemBean(String vurl, String curl) {
        super(BaseItem.VIEW_TYPE_MATERIAL);
        videoUrl = vurl;
        coverUrl = curl;
    }

    /**
     * Returns the JSON id in place of the base class's null.
     */
    @Override
    public String getId() {
        return id;
    }
}

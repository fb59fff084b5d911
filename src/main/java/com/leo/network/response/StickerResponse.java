/*
 * Gson fills mStickers from the "stickers" key; an absent key leaves it null.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.NetStickerModel;

import java.util.List;

public class StickerResponse {
    @SerializedName("stickers")
    public List<NetStickerModel> mStickers;
}

/*
 * Gson fills mBanners from the JSON key "banners"; an absent key leaves it null.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.NetBannerModel;

import java.util.List;

public class BannerResponse {
    @SerializedName("banners")
    public List<NetBannerModel> mBanners;
}

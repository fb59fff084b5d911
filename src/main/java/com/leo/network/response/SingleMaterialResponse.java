/*
 * Uses the same "background" key as MaterialResponse but binds one MatrialItemBean, not a list.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.MatrialItemBean;

public class SingleMaterialResponse {
    @SerializedName("background")
    public MatrialItemBean backgroud;
}

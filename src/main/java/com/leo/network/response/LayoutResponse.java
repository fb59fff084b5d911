/*
 * Gson fills mLayouts from the reply's "layouts" key, as EffectResponse does for the same type.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.NetLayoutModel;

import java.util.List;

public class LayoutResponse {
    @SerializedName("layouts")
    public List<NetLayoutModel> mLayouts;
}

/*
 * Gson fills mFonts from the "fonts" key; an absent key leaves it null.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.NetFontModel;

import java.util.List;

public class FontResponse {

    @SerializedName("fonts")
    public List<NetFontModel> mFonts;
}

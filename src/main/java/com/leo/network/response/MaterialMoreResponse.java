/*
 * Same two keys and types as MaterialResponse: "background" fills the list field backgroud, and
 * "next" fills one Next object.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.MatrialItemBean;
import com.leo.network.model.Next;

import java.util.List;

public class MaterialMoreResponse {
    @SerializedName("background")
    public List<MatrialItemBean> backgroud;

    @SerializedName("next")
    public Next next;
}

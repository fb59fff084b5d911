/*
 * Carries up to eight catalogs in one JSON reply (filters, mattings, templates, stickers, frames,
 * fonts, layouts and effects), each bound by Gson to a list field through its annotation's key.
 * The JSON key, not the field name, decides the binding, and any key the reply omits leaves its
 * list null.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.NetEffectModel;
import com.leo.network.model.NetFiltterModel;
import com.leo.network.model.NetFontModel;
import com.leo.network.model.NetFrameModel;
import com.leo.network.model.NetLayoutModel;
import com.leo.network.model.NetMattModel;
import com.leo.network.model.NetStickerModel;
import com.leo.network.model.NetTemplateModel;

import java.util.List;

public class EffectResponse {

    @SerializedName("filters")
    public List<NetFiltterModel> mFilters;

    @SerializedName("mattings")
    public List<NetMattModel> mMatts;

    @SerializedName("templates")
    public List<NetTemplateModel> mTemplates;

    @SerializedName("stickers")
    public List<NetStickerModel> mStickers;

    @SerializedName("frames")
    public List<NetFrameModel> mFrames;

    @SerializedName("fonts")
    public List<NetFontModel> mFonts;

    @SerializedName("layouts")
    public List<NetLayoutModel> mLayouts;

    @SerializedName("effects")
    public List<NetEffectModel> mEffects;
}

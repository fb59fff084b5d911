/*
 * Holds only the "templates" list, the same key and type EffectResponse carries.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.NetTemplateModel;

import java.util.List;

public class TemplateResponse {
    @SerializedName("templates")
    public List<NetTemplateModel> mTemplates;
}

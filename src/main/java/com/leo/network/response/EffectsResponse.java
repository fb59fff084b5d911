/*
 * Holds only the "effects" list, the same key and item type that EffectResponse also carries.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.NetEffectModel;

import java.util.List;

public class EffectsResponse {
    @SerializedName("effects")
    public List<NetEffectModel> mEffects;
}

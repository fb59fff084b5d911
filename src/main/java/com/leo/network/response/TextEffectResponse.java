/*
 * Without @SerializedName, Gson reads the JSON key text_effect, matching the field name.
 */
package com.leo.network.response;

import com.leo.network.model.TextEffectBean;

import java.util.List;

public class TextEffectResponse {

    public List<TextEffectBean> text_effect;
}

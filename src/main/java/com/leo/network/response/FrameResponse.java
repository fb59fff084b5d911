/*
 * Holds only the "frames" list, bound like the matching field in EffectResponse.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.NetFrameModel;

import java.util.List;

public class FrameResponse {
    @SerializedName("frames")
    public List<NetFrameModel> mFrames;
}

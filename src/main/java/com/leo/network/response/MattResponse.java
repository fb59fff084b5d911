/*
 * Gson binds the "mattings" key to the differently named field mMatts.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.NetMattModel;

import java.util.List;

public class MattResponse {

    @SerializedName("mattings")
    public List<NetMattModel> mMatts;
}

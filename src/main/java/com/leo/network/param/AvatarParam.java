/*
 * Avatar entry nested in UpdateUserParam, sent as id, length and md5.
 */
package com.leo.network.param;

import com.google.gson.annotations.SerializedName;

public class AvatarParam {

    @SerializedName("id")
    public String id;
    @SerializedName("length")
    public int length;
    @SerializedName("md5")
    public String md5;
}

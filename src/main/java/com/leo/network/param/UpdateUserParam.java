/*
 * Body of the user update call; it nests an AvatarParam under "avatar" beside the nickname, gender
 * and birthday strings.
 */
package com.leo.network.param;

import com.google.gson.annotations.SerializedName;

public class UpdateUserParam {
    @SerializedName("avatar")
   public AvatarParam avatar;
    @SerializedName("nickname")
   public String nickName;
    @SerializedName("gender")
   public String gender;
    @SerializedName("birthday")
   public String birthday;
}

/*
 * Body of the password change call, which sends the current password under "old".
 */
package com.leo.network.param;

import com.google.gson.annotations.SerializedName;

public class ModifyPasswordParam {

    @SerializedName("old")
    public String oldPassword;
    @SerializedName("password")
    public String newPassword;
}

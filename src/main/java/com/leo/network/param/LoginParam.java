/*
 * JSON body for the sign-in call; under Gson's default settings, fields left null are dropped from
 * the body.
 */
package com.leo.network.param;

import com.google.gson.annotations.SerializedName;

public class LoginParam {

    @SerializedName("email")
    public String email;
    @SerializedName("password")
    public String password;
    @SerializedName("uid")
    public String uid;
    @SerializedName("sid")
    public String sid;
    @SerializedName("src")
    public String src;
}

/*
 * Email and password body sent by the sign-up call.
 */
package com.leo.network.param;

import com.google.gson.annotations.SerializedName;

public class RegisterParam {

    @SerializedName("email")
    public String email;
    @SerializedName("password")
    public String password;
}

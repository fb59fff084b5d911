package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.UserModel;

/**
 * Written for this project (the class was missing): reply to userModify. user is the updated
 * user; when a new avatar was announced by length and md5, token and part_length are what its
 * upload to /upload uses.
 */
public class UpdateResponse {
    @SerializedName("token")
    private String token;
    @SerializedName("part_length")
    private int partLength;
    @SerializedName("user")
    private UserModel user;

    public String getToken() {
        return token;
    }

    public int getPartLength() {
        return partLength;
    }

    public UserModel getUser() {
        return user;
    }
}

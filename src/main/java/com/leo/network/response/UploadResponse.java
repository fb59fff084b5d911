package com.leo.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * Written for this project (the class was missing): reply to postWorks, the upload token and the
 * size of each part the work's files are sent in.
 */
public class UploadResponse {
    @SerializedName("token")
    private String token;
    @SerializedName("part_length")
    private int partLength;

    public String getToken() {
        return token;
    }

    public int getPartLength() {
        return partLength;
    }
}

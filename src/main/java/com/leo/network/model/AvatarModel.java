package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Written for this project (the class was missing): one of the default avatars offered after
 * sign-up ("default_avatars"); its id is sent back as avatar.id when chosen.
 */
public class AvatarModel {
    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

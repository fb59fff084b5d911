/*
 * Adds the "default_avatars" list to UserModel's bound fields; Gson writes the private
 * avatarModels field directly, so setAvatarModels runs only when other code calls it.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.AvatarModel;
import com.leo.network.model.UserModel;

import java.util.List;

public class RegisterResponse extends UserModel {

    @SerializedName("default_avatars")
    private List<AvatarModel> avatarModels;

    public List<AvatarModel> getAvatarModels() {
        return avatarModels;
    }

    public void setAvatarModels(List<AvatarModel> avatarModels) {
        this.avatarModels = avatarModels;
    }
}

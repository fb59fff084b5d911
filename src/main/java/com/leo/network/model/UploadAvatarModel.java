/*
 * Gson mapping of an upload response: an integer result, next_file and next_part numbers, and an
 * update holding a UserModel. The fields are private with getters and setters, and Gson fills them
 * by reflection on the fields, so parsing does not need the setters.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

public class UploadAvatarModel {

    @SerializedName("update")
    private UserModel update;

    @SerializedName("result")
    private int result;

    @SerializedName("next_file")
    private int next_file;

    @SerializedName("next_part")
    private int next_part;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getNext_file() {
        return next_file;
    }

    public void setNext_file(int next_file) {
        this.next_file = next_file;
    }

    public int getNext_part() {
        return next_part;
    }

    public void setNext_part(int next_part) {
        this.next_part = next_part;
    }

    public UserModel getUpdate() {
        return update;
    }

    public void setUpdate(UserModel update) {
        this.update = update;
    }
}

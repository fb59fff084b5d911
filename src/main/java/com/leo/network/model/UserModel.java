package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Written for this project (the class was missing): the signed-in user as the account server
 * sends it (sign in/up, /user). sid is the signing secret, id and sid_seq go out as headers.
 * Gender is "M" or "F".
 */
public class UserModel implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("sid")
    private String sid;
    @SerializedName("sid_seq")
    private String sidSeq;
    @SerializedName("gender")
    private String gender;
    @SerializedName("birthday")
    private String birthday;

    public UserModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSidSeq() {
        return sidSeq;
    }

    public void setSidSeq(String sidSeq) {
        this.sidSeq = sidSeq;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}

/*
 * Holds one user's id, nickName, avatar, sid, sidSeq, birthday and gender as plain strings, each
 * with a getter and setter; UserModelDao stores each field in its own column of USER_MODEL.
 */
package com.leo.post.model;

/**
 * Written for this project (the class was missing): entity of table USER_MODEL (see UserModelDao),
 * the stored copy of a user. The signed-in user itself is kept by util.UserManager in preferences.
 */
public class UserModel {

    /**
     * Primary key of USER_MODEL; it must be set before saving because that column is NOT NULL.
     */
    private String id;
    private String nickName;
    private String avatar;
    private String sid;
    private String sidSeq;
    private String birthday;
    private String gender;

    /**
     * Leaves every field null, ready to be filled through the setters.
     */
    public UserModel() {
    }

    /**
     * Parameters follow the column order of USER_MODEL, which UserModelDao.readEntity passes by
     * position; reordering them here would silently swap fields on every read.
     */
    public UserModel(String id, String nickName, String avatar, String sid, String sidSeq, String birthday, String gender) {
        this.id = id;
        this.nickName = nickName;
        this.avatar = avatar;
        this.sid = sid;
        this.sidSeq = sidSeq;
        this.birthday = birthday;
        this.gender = gender;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSidSeq() {
        return this.sidSeq;
    }

    public void setSidSeq(String sidSeq) {
        this.sidSeq = sidSeq;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}

/*
 * Plain holder of three public strings: gender, avatar URL and nickname.
 */
package com.leo.network.event;

public class UserEvent
{
    public String gender;
    public String avatarUrl;
    public String nickName;
}

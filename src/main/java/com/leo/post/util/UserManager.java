/*
 * Keeps the signed-in user and the default avatar list in memory and mirrors them to PrefsUtils
 * string entries. The single enum instance restores the user from those entries when first used.
 * Setters write each change to both places, and logout posts a LogOutEvent on RxBus before
 * blanking the entries. Login state lives in a separate flag rather than being read from the user
 * object.
 */
package com.leo.post.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.leo.network.bus.RxBus;
import com.leo.network.event.LogOutEvent;
import com.leo.network.model.AvatarModel;
import com.leo.network.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * UserManager, user info is stored by this class.
 */
public enum UserManager {
    Instance;
    private UserModel user;
    private boolean loggedIn;
    private List<AvatarModel> avatars;

    /**
     * A stored non-empty user_id is what marks the user as logged in after a restart.
     */
    UserManager() {
        loggedIn = false;
        user = new UserModel();
        user.setId(PrefsUtils.getString("user_id"));
        user.setAvatar(PrefsUtils.getString("avatar"));
        user.setNickName(PrefsUtils.getString("nick_name"));
        user.setSid(PrefsUtils.getString("sid"));
        user.setSidSeq(PrefsUtils.getString("sid_seq"));
        user.setBirthday(PrefsUtils.getString("birthday"));
        user.setGender(PrefsUtils.getString("gender"));
        loggedIn = !TextUtils.isEmpty(user.getId());
    }

    /**
     * Saves id, nickname, avatar, sid, sid_seq and gender, then marks the user as logged in.
     * Birthday is saved only by setBirthday.
     */
    public final void setUser(UserModel u) {
        user = u;

        PrefsUtils.putString("user_id", user.getId());
        PrefsUtils.putString("nick_name", user.getNickName());
        PrefsUtils.putString("avatar", user.getAvatar());
        PrefsUtils.putString("sid", user.getSid());
        PrefsUtils.putString("sid_seq", user.getSidSeq());
        PrefsUtils.putString("gender", user.getGender());
        loggedIn = true;
    }

    /**
     * Stores the list as JSON under default_avatar so that getAvatars can restore it later.
     */
    public final void setAvatars(List<AvatarModel> list) {
        avatars = list;
        Gson gson = new Gson();
        PrefsUtils.putString("default_avatar", gson.toJson(avatars));
    }

    /**
     * On the first call, restores the list from the default_avatar JSON through
     * AvatarListTypeToken. If nothing parses, an empty list is kept and returned.
     */
    public final List<AvatarModel> getAvatars() {
        if (avatars == null) {
            avatars = new ArrayList<>();
            Gson gson = new Gson();
            List<AvatarModel> stored = gson.fromJson(PrefsUtils.getString("default_avatar"), new AvatarListTypeToken(this).getType());
            if (stored != null) {
                avatars = stored;
            }
        }
        return avatars;
    }

    /**
     * The event is posted before the fields are cleared. Afterwards, getUser returns null and
     * getUserId returns "".
     */
    public final void logout() {
        RxBus.getDefault().post(new LogOutEvent());
        user = null;
        PrefsUtils.putString("user_id", "");
        PrefsUtils.putString("nick_name", "");
        PrefsUtils.putString("avatar", "");
        PrefsUtils.putString("sid", "");
        PrefsUtils.putString("sid_seq", "");
        PrefsUtils.putString("gender", "");
        PrefsUtils.putString("birthday", "");
        loggedIn = false;
    }

    public final UserModel getUser() {
        return user;
    }

    public final String getUserId() {
        return user == null ? "" : user.getId();
    }


    public final boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Changes the current user object, so a user must be set before calling this.
     */
    public final void setAvatar(String avatar) {
        user.setAvatar(avatar);
        PrefsUtils.putString("avatar", avatar);
    }

    public final void setNickName(String nickname) {
        user.setNickName(nickname);
        PrefsUtils.putString("nick_name", nickname);
    }

    /**
     * Any value other than exactly "M", null included, is stored as "F".
     */
    public final void setGender(String gender) {
        if ("M".equals(gender)) {
            user.setGender("M");
            PrefsUtils.putString("gender", "M");
        } else {
            user.setGender("F");
            PrefsUtils.putString("gender", "F");
        }
    }

    public final void setBirthday(String birthday) {
        user.setBirthday(birthday);
        PrefsUtils.putString("birthday", birthday);
    }
}

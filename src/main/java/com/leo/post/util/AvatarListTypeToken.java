/*
 * Gives Gson the generic type List<AvatarModel>, which UserManager.getAvatars needs to parse the
 * stored JSON.
 */
package com.leo.post.util;

import com.google.gson.reflect.TypeToken;
import com.leo.network.model.AvatarModel;

import java.util.List;

final class AvatarListTypeToken extends TypeToken<List<AvatarModel>> {
    final UserManager owner;

    AvatarListTypeToken(UserManager userManager) {
        owner = userManager;
    }
}

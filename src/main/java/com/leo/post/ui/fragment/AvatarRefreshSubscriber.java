package com.leo.post.ui.fragment;

import com.leo.post.util.ImageLoader;
import com.leo.post.util.UserManager;

/**
 * Written for this project (the class was missing): on a login event the feed's avatar shows the
 * user who has just logged in.
 */
final class AvatarRefreshSubscriber implements rx.functions.Action1 {
    final HomeFragment fragment;

    AvatarRefreshSubscriber(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object event) {
        if (UserManager.Instance.isLoggedIn()) {
            ImageLoader.Instance.loadResized(UserManager.Instance.getUser().getAvatar(), fragment.avatarView,
                    fragment.avatarSize, fragment.avatarSize);
        }
    }
}

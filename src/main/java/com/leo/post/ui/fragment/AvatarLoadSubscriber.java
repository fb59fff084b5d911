package com.leo.post.ui.fragment;

import android.text.TextUtils;

import com.leo.network.event.UserEvent;
import com.leo.post.util.ImageLoader;

/**
 * Written for this project (the class was missing): a user event that carries a new avatar url
 * puts that avatar in the feed's header; events without one change nothing.
 */
final class AvatarLoadSubscriber implements rx.functions.Action1 {
    final HomeFragment fragment;

    AvatarLoadSubscriber(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object obj) {
        UserEvent event = (UserEvent) obj;
        if (!TextUtils.isEmpty(event.avatarUrl)) {
            ImageLoader.Instance.loadResized(event.avatarUrl, fragment.avatarView, fragment.avatarSize, fragment.avatarSize);
        }
    }
}

package com.leo.post.ui.fragment;

import com.leo.post.R;

/**
 * Written for this project (the class was missing): after a logout the feed's avatar goes back to
 * the default picture.
 */
final class DefaultAvatarSubscriber implements rx.functions.Action1 {
    final HomeFragment fragment;

    DefaultAvatarSubscriber(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object event) {
        fragment.avatarView.setImageResource(R.mipmap.avator_default_circle);
    }
}

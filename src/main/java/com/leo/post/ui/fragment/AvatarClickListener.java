package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.post.util.UserManager;

/**
 * Written for this project (the class was missing): the avatar in the works feed opens the user's
 * own page when someone is logged in, and the login screen otherwise.
 */
final class AvatarClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    AvatarClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (UserManager.Instance.isLoggedIn()) {
            fragment.startMeActivity();
        } else {
            fragment.startLoginActivity();
        }
    }
}

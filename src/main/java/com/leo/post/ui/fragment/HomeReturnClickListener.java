package com.leo.post.ui.fragment;

import android.view.View;

/**
 * Written for this project (the class was missing): a tap on the shade above the works feed
 * closes the feed and returns to the screen that opened it (the camera).
 */
final class HomeReturnClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    HomeReturnClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}

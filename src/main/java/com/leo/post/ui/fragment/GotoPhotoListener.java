package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.app.Fragment;

/**
 * Written for this project (the class was missing): ends the press animation on the home screen's
 * gallery button by turning the home pager (HomeBaseFragment, when it hosts the home screen) to
 * its gallery page.
 */
final class GotoPhotoListener extends AnimatorListenerAdapter {
    final HomeTouchListener touchListener;

    GotoPhotoListener(HomeTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Fragment parent = touchListener.fragment.getParentFragment();
        if (parent instanceof HomeBaseFragment) {
            ((HomeBaseFragment) parent).gotoGallery();
        }
    }
}

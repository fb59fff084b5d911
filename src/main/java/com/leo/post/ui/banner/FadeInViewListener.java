/*
 * Listens to the whole cross-fade set. When the set starts, the incoming view is made fully
 * opaque. When it ends, that view is recorded as the holder's current view, which the next
 * cross-fade fades out and the hide listeners compare against.
 */
package com.leo.post.ui.banner;

import android.animation.Animator;
import android.view.View;

final class FadeInViewListener implements Animator.AnimatorListener {
    final BannerViewHolder mOwner;
    final View mView;

    FadeInViewListener(BannerViewHolder holder, View view) {
        mOwner = holder;
        mView = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        mView.setAlpha(1);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        mOwner.mCurrentView = mView;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}

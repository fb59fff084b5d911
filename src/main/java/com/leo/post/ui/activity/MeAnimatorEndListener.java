/*
 * Runs when the release scale animation started by the profile screen's touch handler ends. It
 * finishes every open activity through the application, starts the home activity from the profile
 * activity, and posts a home-list refresh event on the bus.
 */
package com.leo.post.ui.activity;

import android.animation.Animator;
import android.content.Intent;

import com.leo.network.bus.RxBus;
import com.leo.network.event.RefreshHomeListEvent;
import com.leo.post.app.PostApplication;

final class MeAnimatorEndListener implements Animator.AnimatorListener {
    final MeTouchListener touchListener;

    MeAnimatorEndListener(MeTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        PostApplication.getInstance().finishAllActivities();
        // The profile activity is still used as the launch context after the finish-all call
        // above.
        this.touchListener.activity.startActivity(new Intent(this.touchListener.activity, HomeActivity.class));
        RxBus.getDefault().post(new RefreshHomeListEvent());
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

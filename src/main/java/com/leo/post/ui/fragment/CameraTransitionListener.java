/*
 * Reacts to the end of an animation on the camera fragment, which it reaches through
 * owner.listener.fragment: it sets source type 258, disables the gallery button and sends message
 * 3 through the fragment's handler.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;

import java.lang.ref.WeakReference;

final class CameraTransitionListener implements Animator.AnimatorListener {

    final CameraAnimatorListener owner;

    CameraTransitionListener(CameraAnimatorListener owner){
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The source type is written before the message is queued, so the code that handles
        // message 3 already sees the new value.
        owner.listener.fragment.sourceType = 258;
        owner.listener.fragment.galleryButton.setEnabled(false);
        // the handler holds the fragment weakly; recreate it once the reference is gone
        if (owner.listener.fragment.handler.getFragment() == null) {
            // The new handler replaces the field in the fragment, so later messages from other
            // code go through it as well.
            owner.listener.fragment.handler = new CameraFragment.CameraHandler(new WeakReference<CameraFragment>(owner.listener.fragment));
        }
        owner.listener.fragment.handler.sendEmptyMessage(3);
    }

    @Override
    public void onAnimationCancel(Animator animation) { }

    @Override
    public void onAnimationRepeat(Animator animation) { }
}

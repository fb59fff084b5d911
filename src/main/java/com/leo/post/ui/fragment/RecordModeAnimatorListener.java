/*
 * Ties the switch-to-record animation to recording: it sets the record view's progress to zero
 * when the animation starts, and at its end hides the photograph view, starts video recording and
 * removes all listeners from the animator set.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

final class RecordModeAnimatorListener implements Animator.AnimatorListener {

  final CameraFragment fragment;
  final AnimatorSet animatorSet;

  RecordModeAnimatorListener(CameraFragment fragment, AnimatorSet animatorSet) {
    this.fragment = fragment;
    this.animatorSet = animatorSet;
  }

  @Override public final void onAnimationCancel(Animator animation) {

  }

  @Override public final void onAnimationEnd(Animator animation) {
    fragment.photographView.setVisibility(View.INVISIBLE);
    fragment.startRecordingVideo();
    // With its listeners removed, a later run of the same set will not start recording again
    // unless a listener is added back.
    animatorSet.removeAllListeners();
  }

  @Override public final void onAnimationRepeat(Animator animation) {

  }

  @Override public final void onAnimationStart(Animator animation) {
    fragment.recordView.setProgress(0);
  }
}

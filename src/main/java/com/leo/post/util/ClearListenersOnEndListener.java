/*
 * Animator listener that, when the shrink animation of a pressed view finishes, removes every
 * listener from that AnimatorSet, so the set keeps no reference to the click listener or to
 * itself; start, cancel and repeat do nothing.
 */
package com.leo.post.util;

import android.animation.Animator;
import android.animation.AnimatorSet;

final class ClearListenersOnEndListener implements Animator.AnimatorListener {
  final TouchFeedback.ScaleOnTouchListener touchListener;
  final AnimatorSet animatorSet;

  ClearListenersOnEndListener(final TouchFeedback.ScaleOnTouchListener scaleOnTouchListener,
      final AnimatorSet value) {
    touchListener = scaleOnTouchListener;
    animatorSet = value;
  }

  @Override
  public final void onAnimationStart(final Animator animator) {

  }

  @Override
  public final void onAnimationEnd(final Animator animator) {
    animatorSet.removeAllListeners();
  }

  @Override
  public final void onAnimationCancel(final Animator animator) {

  }

  @Override
  public final void onAnimationRepeat(final Animator animator) {

  }
}

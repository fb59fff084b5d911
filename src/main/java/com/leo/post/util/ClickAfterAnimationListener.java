/*
 * Animator listener that delivers a deferred click: when the release animation ends, it calls the
 * ScaleOnTouchListener's current clickListener with the touched view, so the click runs after the
 * view has shrunk back; a null clickListener means nothing happens.
 */
package com.leo.post.util;

import android.animation.Animator;
import android.view.View;

final class ClickAfterAnimationListener implements Animator.AnimatorListener {
  final View targetView;
  final TouchFeedback.ScaleOnTouchListener touchListener;

  ClickAfterAnimationListener(final TouchFeedback.ScaleOnTouchListener scaleOnTouchListener, final View value) {
    touchListener = scaleOnTouchListener;
    targetView = value;
  }

  @Override
  public final void onAnimationStart(final Animator animator) {

  }

  @Override
  public final void onAnimationEnd(final Animator animator) {
    if (touchListener.clickListener != null) {
      touchListener.clickListener.onClick(targetView);
    }
  }

  @Override
  public final void onAnimationCancel(final Animator animator) {

  }

  @Override
  public final void onAnimationRepeat(final Animator animator) {

  }
}

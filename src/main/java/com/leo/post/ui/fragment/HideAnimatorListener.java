/*
 * Animator listener that, when an animation ends, removes every listener from the given
 * AnimatorSet, this one included. A later run of the same set then calls none of them; start,
 * cancel and repeat do nothing.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * 相机动画事件
 */
final class HideAnimatorListener implements Animator.AnimatorListener
{
  final CameraFragment fragment;

  final AnimatorSet animatorSet;

  HideAnimatorListener(CameraFragment fragment, AnimatorSet animatorSet)
  {
    this.fragment = fragment;
    this.animatorSet = animatorSet;
  }

  @Override
  public final void onAnimationStart(Animator animator)
  {
  }

  @Override
  public final void onAnimationEnd(Animator animator)
  {
    this.animatorSet.removeAllListeners();
  }

  @Override
  public final void onAnimationCancel(Animator animator)
  {
  }

  @Override
  public final void onAnimationRepeat(Animator animator)
  {
  }
}

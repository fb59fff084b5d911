/*
 * Animator listener for the show-camera animation. At its start it makes the photograph view and
 * gallery button visible at full scale; at its end it makes the record view invisible and clears
 * the AnimatorSet's listeners.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * 相机动画事件
 */
final class ShowCameraAnimatorListener implements Animator.AnimatorListener
{
  final CameraFragment fragment;

  final AnimatorSet animatorSet;

  ShowCameraAnimatorListener(CameraFragment fragment, AnimatorSet animatorSet)
  {
    this.fragment = fragment;
    this.animatorSet = animatorSet;
  }

  @Override
  public final void onAnimationStart(Animator animator)
  {
    this.fragment.photographView.setVisibility(View.VISIBLE);
    this.fragment.photographView.setScaleX(1.0F);
    this.fragment.photographView.setScaleY(1.0F);
    this.fragment.galleryButton.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onAnimationEnd(Animator animator)
  {
    this.fragment.recordView.setVisibility(View.INVISIBLE);
    // Removing all listeners, this one included, keeps a later run of the same set from repeating
    // these view changes.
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

package com.leo.post.ui.fragment;

import android.animation.Animator;

/**
 * 相机动画事件
 */
final class ShutterAnimatorListener implements Animator.AnimatorListener
{
  final ShutterTouchListener touchListener;

  ShutterAnimatorListener(ShutterTouchListener touchListener)
  {
    this.touchListener = touchListener;
  }

  @Override
  public final void onAnimationStart(Animator animator)
  {
  }

  @Override
  public final void onAnimationEnd(Animator animator)
  {
    // Nothing happens while the slide animation is running. Otherwise a release either closes an
    // open category list or opens it.
    if (this.touchListener.fragment.slideAnimator == null || !this.touchListener.fragment.slideAnimator.isRunning())
    {
      if (this.touchListener.fragment.categoryListShown)
      {
        this.touchListener.fragment.hideCategoryList();
      }
      else
      {
        this.touchListener.fragment.showCategoryList();
      }
    }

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

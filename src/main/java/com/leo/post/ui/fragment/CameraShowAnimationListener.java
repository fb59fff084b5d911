/*
 * When the show animation ends, records an analytics event and hides the record view if it is
 * visible. It then shows the photograph view and shooting-screen buttons at full opacity and
 * scale, clears the capturing flag and sets the fragment's mode to 2.
 */
package com.leo.post.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

import com.leo.post.app.Analytics;

/**
 * 相机动画事件
 */
final class CameraShowAnimationListener implements Animation.AnimationListener
{
  final CameraFragment fragment;

  CameraShowAnimationListener(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    Analytics.recordSimpleEvent("z3400");
    if (this.fragment.recordView.getVisibility() == View.VISIBLE)
    {
      this.fragment.recordView.setVisibility(View.GONE);
    }

    this.fragment.photographView.setVisibility(View.VISIBLE);
    this.fragment.galleryButton.setVisibility(View.VISIBLE);
    // Alpha and scale are set back to 1 so these views appear at full size and opacity, whatever
    // values earlier changes left on them.
    this.fragment.photographView.setAlpha(1.0F);
    this.fragment.photographView.setScaleX(1.0F);
    this.fragment.photographView.setScaleY(1.0F);
    this.fragment.galleryButton.setAlpha(1.0F);
    this.fragment.templateButton.setAlpha(1.0F);
    this.fragment.productButton.setAlpha(1.0F);

    this.fragment.capturing = false;
    this.fragment.mode = 2;
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }
}

/*
 * Once a hide animation on the camera screen ends, re-enables the gallery and product-list
 * buttons, hides the choose layout, and shows the camera-switch, flashlight, fixed-control and
 * full/square controls before setting the fragment's mode to 1.
 */
package com.leo.post.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * 相机动画事件
 */
final class CameraHideAnimationListener implements Animation.AnimationListener
{
  final CameraFragment fragment;

  CameraHideAnimationListener(CameraFragment fragment)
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
    this.fragment.galleryButton.setEnabled(true);
    this.fragment.productListButton.setEnabled(true);
    this.fragment.chooseLayout.setVisibility(View.GONE);
    this.fragment.changeCameraIcon.setVisibility(View.VISIBLE);
    this.fragment.flashlightIcon.setVisibility(View.VISIBLE);
    this.fragment.fixedControlLayout.setVisibility(View.VISIBLE);
    this.fragment.fullSquareIcon.setVisibility(View.VISIBLE);
    // Detaches itself from the animation so a later run of the same Animation object does not
    // repeat these view changes.
    animation.setAnimationListener(null);
    this.fragment.mode = 1;
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {

  }
}

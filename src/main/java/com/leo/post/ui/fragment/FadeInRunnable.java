/*
 * Makes the take-photo layout visible and fades its alpha up to 1 over 1000 ms, using a hardware
 * layer for the duration of the fade.
 */
package com.leo.post.ui.fragment;

import android.view.View;

/**
 * 相机动画事件
 */
final class FadeInRunnable implements Runnable
{
  final CameraFragment fragment;

  FadeInRunnable(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    this.fragment.takePhotoLayout.setVisibility(View.VISIBLE);
    this.fragment.takePhotoLayout.animate().alpha(1.0F).withLayer().setDuration(1000L).start();
  }
}

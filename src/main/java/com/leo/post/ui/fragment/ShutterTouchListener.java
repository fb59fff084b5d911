package com.leo.post.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 拍摄按钮触摸
 */
final class ShutterTouchListener implements View.OnTouchListener
{
  final CameraFragment fragment;

  ShutterTouchListener(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    // The masked action values are 0 for down, 1 for up and 3 for cancel. Only a normal release
    // passes the listener that toggles the category list.
    switch (event.getAction() & 255)
    {
      case 0:
        this.fragment.zoomInView(this.fragment.categoryIcon, null);
        break;
      case 1:
        this.fragment.zoomOutView(this.fragment.categoryIcon, new ShutterAnimatorListener(this));
        break;
      case 3:
        this.fragment.zoomOutView(this.fragment.categoryIcon, null);
    }

    // The touch is always consumed, so the later up and cancel events also reach this listener.
    return true;
  }
}

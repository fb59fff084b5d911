/*
 * Records one of two analytics events, chosen by whether the fragment's entryMode is 2, and then
 * makes the permission view visible.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.post.app.Analytics;

/**
 * 显示视图
 */
final class ShowButtonRunnable implements Runnable
{
  final CameraFragment fragment;

  ShowButtonRunnable(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    if (this.fragment.entryMode == 2)
    {
      Analytics.recordSimpleEvent("z3707");
    }
    else
    {
      Analytics.recordSimpleEvent("z3309");
    }

    this.fragment.permissionView.setVisibility(View.VISIBLE);
  }
}

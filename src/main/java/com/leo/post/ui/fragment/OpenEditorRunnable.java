/*
 * Records an analytics event and opens the photo editor with the fragment's photoPath parsed as a
 * Uri; TakePictureWaitTask posts it to the main handler.
 */
package com.leo.post.ui.fragment;

import android.net.Uri;

import com.leo.post.app.Analytics;

/**
 * 打开编辑
 */
final class OpenEditorRunnable implements Runnable
{
  final TakePictureWaitTask task;

  OpenEditorRunnable(TakePictureWaitTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    Analytics.recordSimpleEvent("z3409");
    this.task.fragment.gotoPhotoEdit(Uri.parse(this.task.fragment.photoPath));
  }
}

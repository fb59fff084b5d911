/*
 * Runs on the thread started by SaveDialogListener: records an analytics event and uploads the
 * fragment's tempVideoPath with its uploadParameter through the fragment's uploader.
 */
package com.leo.post.ui.fragment;

import com.leo.post.app.Analytics;

/**
 * 上传
 */
final class SaveToAlbumRunnable implements Runnable
{
  final SaveDialogListener listener;

  SaveToAlbumRunnable(SaveDialogListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    Analytics.recordSimpleEvent("z3513");
    this.listener.fragment.uploader.upload(this.listener.fragment.getActivity(), this.listener.fragment.tempVideoPath, this.listener.fragment.uploadParameter);
  }
}

/*
 * Takes upload progress callbacks and hands only the status to an UploadResultRunnable on the
 * activity's UI thread; the progress value is not used.
 */
package com.leo.post.ui.fragment;

import android.app.Activity;

import com.leo.post.upload.ProgressListener;

/**
 * 上传进度回调，结果在主线程处理
 */
final class CameraProgressListener implements ProgressListener
{
  final CameraFragment fragment;

  CameraProgressListener(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onProgress(int status, int progress)
  {
    Activity activity = this.fragment.getActivity();
    // A fragment with no activity gives no UI thread to post to, so the callback is dropped.
    if (activity != null)
    {
      activity.runOnUiThread(new UploadResultRunnable(this, status));
    }
  }
}

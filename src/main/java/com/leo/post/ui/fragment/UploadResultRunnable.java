/*
 * Runs on the UI thread with an upload status from CameraProgressListener and reacts to it,
 * recording one common analytics event first. Status 2 records success events, opens ShareActivity
 * with tempVideoPath as the "path" extra and restores the camera layout.
 */
package com.leo.post.ui.fragment;

import android.content.Intent;

import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.ui.activity.ShareActivity;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;

/**
 * 上传结果
 */
final class UploadResultRunnable implements Runnable
{
  final CameraProgressListener listener;

  final int resultCode;

  UploadResultRunnable(CameraProgressListener listener, int resultCode)
  {
    this.listener = listener;
    this.resultCode = resultCode;
  }

  @Override
  public final void run()
  {
    Analytics.recordSimpleEvent("z3508");
    if (this.resultCode == 2)
    {
      Analytics.recordEvent("z2200", "4");
      Analytics.recordSimpleEvent("z3509");
      Intent intent;
      (intent = new Intent(this.listener.fragment.getActivity(), ShareActivity.class)).putExtra("path", this.listener.fragment.tempVideoPath);
      this.listener.fragment.startActivity(intent);
      AnalyticsUtils.trackEditor("editor_post_uplaod_suc");
      // The camera layout is restored after startActivity is called, so the camera screen is reset
      // while the share screen opens.
      this.listener.fragment.restoreCameraLayout();
    }

    // Statuses 0, 1 and 2 stop here. For any other status, -2 logs out and opens login, and the
    // rest offer a re-upload; the video stays in the album either way.
    if (this.resultCode != 2 && this.resultCode != 1 && this.resultCode != 0)
    {
      Analytics.recordSimpleEvent("z3510");
      if (this.resultCode == -2)
      {
        UserManager.Instance.logout();
        this.listener.fragment.gotoLogin();
      }
      else
      {
        this.listener.fragment.showUploadFailedDialog();
      }

      // The toast is shown in both the login branch and the re-upload branch.
      ToastUtils.showToast(this.listener.fragment.getActivity(), R.string.saved_to_local_album);
    }

  }
}

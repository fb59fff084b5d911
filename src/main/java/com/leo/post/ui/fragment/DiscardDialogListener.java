/*
 * Dialog click handler that dismisses the dialog, shows the camera-switch icon again, records an
 * analytics event and may delete the file at tempVideoPath.
 */
package com.leo.post.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.leo.post.app.Analytics;

import java.io.File;

/**
 * 抛弃事件
 */
final class DiscardDialogListener implements DialogInterface.OnClickListener
{
  final CameraFragment fragment;

  DiscardDialogListener(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.fragment.changeCameraIcon.setVisibility(View.VISIBLE);
    Analytics.recordSimpleEvent("z3514");
    // Deletion happens only when the path does not end in ".mp4" and the file exists; a path with
    // that suffix is left on disk.
    if (!this.fragment.tempVideoPath.endsWith(".mp4"))
    {
      File file;
      if ((file = new File(this.fragment.tempVideoPath)).exists())
      {
        file.delete();
      }
    }

  }
}

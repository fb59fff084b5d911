/*
 * Dialog click handler that dismisses the dialog. For a logged-in user it starts the upload on a
 * new thread through SaveToAlbumRunnable; otherwise it sends the user to login.
 */
package com.leo.post.ui.fragment;

import android.content.DialogInterface;

import com.leo.post.util.UserManager;

/**
 * 上传事件，未登录时跳转登录
 */
final class SaveDialogListener implements DialogInterface.OnClickListener
{
  final CameraFragment fragment;

  SaveDialogListener(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    if (UserManager.Instance.isLoggedIn())
    {
      (new Thread(new SaveToAlbumRunnable(this))).start();
    }
    else
    {
      this.fragment.gotoLogin();
    }

  }
}

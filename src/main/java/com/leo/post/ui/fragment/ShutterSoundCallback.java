/*
 * Shutter callback from the Camera API that only writes an info log line under CameraFragment's
 * tag when the shutter fires; it changes no state.
 */
package com.leo.post.ui.fragment;

import android.hardware.Camera;

import com.leo.post.util.AppLogger;

/**
 * 快门回调
 */
final class ShutterSoundCallback implements Camera.ShutterCallback
{
  final CameraFragment fragment;

  ShutterSoundCallback(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onShutter()
  {
    AppLogger.info(CameraFragment.TAG, "myShutterCallback:onShutter...");
  }
}
